package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: an item is dropped at a
 * location.
 */
public class ItemSpawnEvent extends Event {
	private final Location location;
	
	public ItemSpawnEvent(Location location) {
		super(Type.ITEM_SPAWN);
		this.location = location;
	}
	
	public Location getLocation() { return location; }
}
