// Stand-in for the Bukkit API's command sender: a name, an op flag and the messages it was sent, each printed as "[name] message".
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class CommandSender {

	protected final Server server;
	private final String name;
	private boolean op;
	private final List<String> messages = new ArrayList<>();

	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/** Every message this sender was sent, oldest first. */
	public List<String> getMessages() {
		return messages;
	}

	/** A registered permission's default decides; an unregistered one is for operators only. */
	public boolean hasPermission(String name) {
		Permission permission = server.getPluginManager().getPermission(name);
		if (permission == null || permission.getDefault() == PermissionDefault.OP) {
			return op;
		}
		return permission.getDefault() == PermissionDefault.TRUE;
	}
}
