package org.bukkit.event.entity;

import org.bukkit.event.Listener;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: entity events, ignored unless
 * overridden.
 */
public class EntityListener implements Listener {
	public void onItemSpawn(ItemSpawnEvent event) {}
}
