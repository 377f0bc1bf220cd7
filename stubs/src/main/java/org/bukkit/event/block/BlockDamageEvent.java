package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a player strikes a block.
 */
public class BlockDamageEvent extends Event {
	private final Player player;
	private final Block block;
	private boolean instaBreak;
	
	public BlockDamageEvent(Player player, Block block) {
		super(Type.BLOCK_DAMAGE);
		this.player = player;
		this.block = block;
	}
	
	public Player getPlayer() { return player; }
	public Block getBlock() { return block; }
	public boolean getInstaBreak() { return instaBreak; }
	public void setInstaBreak(boolean instaBreak) { this.instaBreak = instaBreak; }
}
