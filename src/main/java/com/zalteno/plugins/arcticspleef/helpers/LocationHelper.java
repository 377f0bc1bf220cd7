package com.zalteno.plugins.arcticspleef.helpers;

import org.bukkit.Location;

/**
 * The corners are cut to whole ints, so the box is block-aligned; the cast to int truncates toward
 * zero, so -3.7 becomes -3, not -4.
 */
public class LocationHelper
{
    /**
     * Returns the corner with the smallest coordinate on each axis, in loc1's world; for (5,70,-2)
     * and (1,64,8) it gives (1,64,-2).
     */
    public static Location getMin(Location loc1, Location loc2)
    {
        int minX = (int) MathHelper.getMin(loc1.getX(), loc2.getX());
        int minY = (int) MathHelper.getMin(loc1.getY(), loc2.getY());
        int minZ = (int) MathHelper.getMin(loc1.getZ(), loc2.getZ());

        return new Location(loc1.getWorld(), minX, minY, minZ);
    }

    public static Location getMax(Location loc1, Location loc2)
    {
        int maxX = (int) MathHelper.getMax(loc1.getX(), loc2.getX());
        int maxY = (int) MathHelper.getMax(loc1.getY(), loc2.getY());
        int maxZ = (int) MathHelper.getMax(loc1.getZ(), loc2.getZ());

        return new Location(loc1.getWorld(), maxX, maxY, maxZ);
    }
}
