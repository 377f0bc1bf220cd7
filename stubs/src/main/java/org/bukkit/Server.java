package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: one world named "world", the
 * players online, and the server's plug-in manager and scheduler.
 */
public class Server {
	private final World world = new World("world");
	private final List<Player> onlinePlayers = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
	
	public List<Player> getOnlinePlayers() { return onlinePlayers; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	
	/**
	 * Only online players get the message here; Bukkit's also sends it to the console.
	 */
	public void broadcastMessage(String message) {
		for (Player player : onlinePlayers) {
			player.sendMessage(message);
		}
	}
}
