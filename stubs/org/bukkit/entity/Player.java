// Stand-in for the host's Bukkit API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {
	String getName();
	int getHealth();
	void setHealth(int health);
}
