package org.bukkit.event.block;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: how a player uses a block.
 */
public enum Action {
	RIGHT_CLICK_BLOCK
}
