// Stand-in for the Bukkit API's human entity: the inventory it has open, printed when opened or closed.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends CommandSender {

	private Inventory openInventory;

	public HumanEntity(Server server, String name) {
		super(server, name);
	}

	/** The inventory open now, or null. */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		System.out.println("[" + getName() + "] opened \"" + inventory.getTitle() + "\", " + inventory.getSize() + " slots");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				System.out.println("  " + slot + ": " + item.getType() + ":" + item.getDurability() + " \"" + item.getItemMeta().getDisplayName() + "\"");
			}
		}
	}

	public void closeInventory() {
		openInventory = null;
		System.out.println("[" + getName() + "] closed the inventory");
	}
}
