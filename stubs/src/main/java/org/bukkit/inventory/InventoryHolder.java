// Stand-in for the Bukkit API's inventory owner type.
package org.bukkit.inventory;

public interface InventoryHolder {
}
