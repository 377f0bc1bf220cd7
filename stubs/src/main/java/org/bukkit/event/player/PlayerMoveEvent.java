package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a player has moved.
 */
public class PlayerMoveEvent extends Event {
	private final Player player;
	
	public PlayerMoveEvent(Player player) {
		super(Type.PLAYER_MOVE);
		this.player = player;
	}
	
	public Player getPlayer() { return player; }
}
