package org.bukkit.event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: an event of one type, which
 * a listener may cancel where the server lets it.
 */
public abstract class Event {
	public enum Type {
		PLAYER_QUIT, PLAYER_INTERACT, PLAYER_MOVE, BLOCK_BREAK, BLOCK_DAMAGE, BLOCK_PLACE, ITEM_SPAWN
	}
	
	public enum Priority {
		Normal
	}
	
	private final Type type;
	private boolean cancelled;
	
	protected Event(Type type) {
		this.type = type;
	}
	
	public Type getType() { return type; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
