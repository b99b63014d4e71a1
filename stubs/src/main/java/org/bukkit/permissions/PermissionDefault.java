// Stand-in for the Bukkit API's permission defaults: the two the plug-in uses.
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, OP
}
