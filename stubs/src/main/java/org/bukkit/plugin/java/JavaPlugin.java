package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a plug-in's main class.
 * Whoever loads the plug-in gives it its server and description before onEnable.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	
	public final void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}
	
	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	
	public void onEnable() {}
	public void onDisable() {}
	
	@Override
	public String toString() {
		return description.getName() + " v" + description.getVersion();
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
