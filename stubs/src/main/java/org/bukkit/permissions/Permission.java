// Stand-in for the Bukkit API's permission: a name and who has it by default.
package org.bukkit.permissions;

public class Permission {

	private final String name;
	private final PermissionDefault defaultValue;

	public Permission(String name, PermissionDefault defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}
}
