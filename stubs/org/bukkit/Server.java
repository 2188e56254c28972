// Stand-in for the host's Bukkit API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();
	Player[] getOnlinePlayers();
	void reload();
}
