/*
 * Holds one player's win, loss and destroyed-block counters and orders players by win ratio,
 * highest first.
 */
package com.zalteno.plugins.snowbattle.models;

public class PlayerStatistics implements Comparable<PlayerStatistics> {
    public String name;
    public Integer wins;
    public Integer losses;
    public Integer destroyed_blocks;

    public PlayerStatistics ( String name ) {
        this.name = name;
        this.wins = 0;
        this.losses = 0;
        this.destroyed_blocks = 0;
    }

    public int compareTo(PlayerStatistics other) {
        // A player with no games gets -1 in place of NaN; a higher ratio returns -1 so it sorts
        // earlier, placing 0.75 before 0.5.
        double ratio = Double.isNaN( calculateWLRatio() ) ? -1 : calculateWLRatio();
        double otherRatio = Double.isNaN( other.calculateWLRatio() ) ? -1 : other.calculateWLRatio();
        if ( ratio < otherRatio ) {
            return 1;
        } else if ( ratio > otherRatio ) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Three wins and one loss give 0.75. With no games, 0/0 is NaN, which compareTo sorts after
     * any other ratio.
     */
    public double calculateWLRatio () {
        return this.wins.doubleValue() / ( this.wins.doubleValue() + this.losses.doubleValue() );
    }
}
