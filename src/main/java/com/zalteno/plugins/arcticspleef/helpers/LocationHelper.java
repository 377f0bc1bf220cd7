package com.zalteno.plugins.arcticspleef.helpers;

import org.bukkit.Location;

/**
 * The corners are cut to whole ints, so the box is block-aligned; intValue truncates toward zero,
 * so -3.7 becomes -3, not -4.
 */
public class LocationHelper
{
    /**
     * Returns the corner with the smallest coordinate on each axis, in loc1's world; for (5,70,-2)
     * and (1,64,8) it gives (1,64,-2).
     */
    public static Location getMin(Location loc1, Location loc2)
    {
        int minX = new Double(MathHelper.getMin(loc1.getX(), loc2.getX())).intValue();
        int minY = new Double(MathHelper.getMin(loc1.getY(), loc2.getY())).intValue();
        int minZ = new Double(MathHelper.getMin(loc1.getZ(), loc2.getZ())).intValue();

        return new Location(loc1.getWorld(), minX, minY, minZ);
    }

    public static Location getMax(Location loc1, Location loc2)
    {
        int maxX = new Double(MathHelper.getMax(loc1.getX(), loc2.getX())).intValue();
        int maxY = new Double(MathHelper.getMax(loc1.getY(), loc2.getY())).intValue();
        int maxZ = new Double(MathHelper.getMax(loc1.getZ(), loc2.getZ())).intValue();

        return new Location(loc1.getWorld(), maxX, maxY, maxZ);
    }
}
