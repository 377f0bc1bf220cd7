package org.bukkit.util;

/**
 * Plain stand-in for the Bukkit type of this name, not the real API: three coordinates, printed as
 * x,y,z.
 */
public class Vector {
	private final double x;
	private final double y;
	private final double z;
	
	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
