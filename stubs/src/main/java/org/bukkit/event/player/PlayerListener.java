package org.bukkit.event.player;

import org.bukkit.event.Listener;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: player events, ignored unless
 * overridden.
 */
public class PlayerListener implements Listener {
	public void onPlayerQuit(PlayerQuitEvent event) {}
	public void onPlayerInteract(PlayerInteractEvent event) {}
	public void onPlayerMove(PlayerMoveEvent event) {}
}
