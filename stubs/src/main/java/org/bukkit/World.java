package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: a named world whose blocks are
 * kept by x, y, z and are AIR until set.
 */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	
	public World(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
	}
	
	public Block getBlockAt(Location location) {
		return getBlockAt((int) Math.floor(location.getX()), (int) Math.floor(location.getY()), (int) Math.floor(location.getZ()));
	}
	
	/** One above the highest block of the location's column that is not AIR, or 0 for an empty column. */
	public int getHighestBlockYAt(Location location) {
		Block highest = null;
		for (Block block : blocks.values()) {
			if (block.getX() == (int) Math.floor(location.getX()) && block.getZ() == (int) Math.floor(location.getZ())
					&& block.getType() != Material.AIR && (highest == null || block.getY() > highest.getY())) {
				highest = block;
			}
		}
		return highest == null ? 0 : highest.getY() + 1;
	}
}
