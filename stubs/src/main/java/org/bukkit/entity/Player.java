// Stand-in for the Bukkit API's player.
package org.bukkit.entity;

import org.bukkit.Server;

public class Player extends HumanEntity {

	public Player(Server server, String name) {
		super(server, name);
	}
}
