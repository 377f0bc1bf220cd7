package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a player places a block.
 */
public class BlockPlaceEvent extends Event {
	private final Block block;
	
	public BlockPlaceEvent(Block block) {
		super(Type.BLOCK_PLACE);
		this.block = block;
	}
	
	public Block getBlock() { return block; }
}
