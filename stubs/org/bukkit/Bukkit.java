// Stand-in for the host's Bukkit API.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Server server;

	/**
	 * Overwrites any earlier server; Bukkit throws instead.
	 */
	public static void setServer(Server s) { server = s; }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static Player[] getOnlinePlayers() { return server.getOnlinePlayers(); }
}
