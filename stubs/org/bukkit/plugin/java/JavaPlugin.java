// Stand-in for the host's Bukkit API.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginLoader loader;
	private PluginDescriptionFile description;

	/**
	 * Bukkit's version also takes the data folder and jar file.
	 */
	public final void initialize(Server server, PluginLoader loader, PluginDescriptionFile description) {
		this.server = server;
		this.loader = loader;
		this.description = description;
	}
	public final Server getServer() { return server; }
	public final PluginLoader getPluginLoader() { return loader; }
	public final PluginDescriptionFile getDescription() { return description; }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
