/*
 * Returns the smaller or larger of two coordinates, and an inclusive block span: calcDistance(2,
 * 5) is |2 - 5| + 1 = 4, because both end blocks count.
 */
package com.zalteno.plugins.arcticspleef.helpers;

public class MathHelper
{
    public static double getMin(double pos1, double pos2)
    {
        if (pos1 < pos2)
            return pos1;

        return pos2;
    }

    public static double getMax(double pos1, double pos2)
    {
        if (pos1 > pos2)
            return pos1;

        return pos2;
    }

    public static double calcDistance(double pos1, double pos2)
    {
        return Math.abs(pos1 - pos2) + 1;
    }
}
