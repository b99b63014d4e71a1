// Stand-in for the Bukkit API's item types: the two the plug-in uses.
package org.bukkit;

public enum Material {
	AIR, STAINED_GLASS_PANE
}
