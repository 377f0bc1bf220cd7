package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: it records which listener
 * each plug-in registers for each event type, and hands every event to those listeners, in the
 * order they were registered.
 */
public class PluginManager {
	private record Registration(Event.Type type, Listener listener) {}
	
	private final List<Registration> registrations = new ArrayList<Registration>();
	
	/**
	 * This stub ignores priority and plugin, so listeners run only in the order they were
	 * registered, while Bukkit orders them by priority and ties each registration to its plugin.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		registrations.add(new Registration(type, listener));
	}
	
	public void callEvent(Event event) {
		for (Registration registration : registrations) {
			if (registration.type() != event.getType()) {
				continue;
			}
			Listener listener = registration.listener();
			switch (event.getType()) {
			case PLAYER_QUIT: ((PlayerListener) listener).onPlayerQuit((PlayerQuitEvent) event); break;
			case PLAYER_INTERACT: ((PlayerListener) listener).onPlayerInteract((PlayerInteractEvent) event); break;
			case PLAYER_MOVE: ((PlayerListener) listener).onPlayerMove((PlayerMoveEvent) event); break;
			case BLOCK_BREAK: ((BlockListener) listener).onBlockBreak((BlockBreakEvent) event); break;
			case BLOCK_DAMAGE: ((BlockListener) listener).onBlockDamage((BlockDamageEvent) event); break;
			case BLOCK_PLACE: ((BlockListener) listener).onBlockPlace((BlockPlaceEvent) event); break;
			case ITEM_SPAWN: ((EntityListener) listener).onItemSpawn((ItemSpawnEvent) event); break;
			}
		}
	}
}
