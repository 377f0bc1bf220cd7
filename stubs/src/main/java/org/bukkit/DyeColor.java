package org.bukkit;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: the sixteen wool colours,
 * each with its data value from 0 to 15.
 */
public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
	SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;
	
	public static DyeColor getByData(byte data) {
		return data >= 0 && data < values().length ? values()[data] : null;
	}
}
