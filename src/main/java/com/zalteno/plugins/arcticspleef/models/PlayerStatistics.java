package com.zalteno.plugins.arcticspleef.models;

public class PlayerStatistics implements Comparable<PlayerStatistics> {
	public String name;
	public Integer wins;
	public Integer losses;
	public Integer destroyed_blocks;
	
	public PlayerStatistics(String name) {
		this.name =	name;
		this.wins =	0;
		this.losses =	0;
		this.destroyed_blocks = 0;
	}
	
	/**
	 * Higher win ratio sorts first. With no wins or losses the ratio is 0/0 = NaN, which sorts
	 * after every other ratio.
	 */
	public int compareTo(PlayerStatistics other) {
		double ratio =		Double.isNaN(calculateWLRatio()) ? -1 : calculateWLRatio();
		double otherRatio =	Double.isNaN(other.calculateWLRatio()) ? -1 : other.calculateWLRatio();
		if (ratio < otherRatio)
			return 1;
		else if (ratio > otherRatio)
			return -1;
		else
			return 0;
	}
	
	public double calculateWLRatio() {
		return (double)wins / ((double)wins + (double)losses);
	}
}
