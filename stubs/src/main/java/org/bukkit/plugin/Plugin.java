package org.bukkit.plugin;

import org.bukkit.Server;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a plug-in that the server
 * has loaded.
 */
public interface Plugin {
	Server getServer();
	
	PluginDescriptionFile getDescription();
}
