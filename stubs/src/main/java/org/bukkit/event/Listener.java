package org.bukkit.event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: anything that listens to
 * events.
 */
public interface Listener {
}
