package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: an item of one material.
 */
public class ItemStack {
	private final Material type;
	
	public ItemStack(Material type) {
		this.type = type;
	}
	
	public Material getType() {
		return type;
	}
}
