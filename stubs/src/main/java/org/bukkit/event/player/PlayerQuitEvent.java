package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a player leaves the server.
 */
public class PlayerQuitEvent extends Event {
	private final Player player;
	
	public PlayerQuitEvent(Player player) {
		super(Type.PLAYER_QUIT);
		this.player = player;
	}
	
	public Player getPlayer() { return player; }
}
