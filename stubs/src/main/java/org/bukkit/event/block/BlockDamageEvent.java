package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a player strikes a block.
 */
public class BlockDamageEvent extends Event {
	private final Block block;
	private boolean instaBreak;
	
	public BlockDamageEvent(Block block) {
		super(Type.BLOCK_DAMAGE);
		this.block = block;
	}
	
	public Block getBlock() { return block; }
	/**
	 * No getter, unlike Bukkit.
	 */
	public void setInstaBreak(boolean instaBreak) { this.instaBreak = instaBreak; }
}
