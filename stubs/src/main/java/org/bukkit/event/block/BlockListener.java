package org.bukkit.event.block;

import org.bukkit.event.Listener;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: block events, ignored unless
 * overridden.
 */
public class BlockListener implements Listener {
	public void onBlockBreak(BlockBreakEvent event) {}
	public void onBlockDamage(BlockDamageEvent event) {}
	public void onBlockPlace(BlockPlaceEvent event) {}
}
