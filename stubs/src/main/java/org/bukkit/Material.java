package org.bukkit;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: the materials the plug-in
 * names.
 */
public enum Material {
	AIR, WATER, SNOW_BLOCK, ICE, WOOL, STICK
}
