/*
 * Models a spleef arena as the box between two corner locations, plus a map of team names to spawn
 * points, an optional respawn point and a point limit. identifySpawns fills the spawn map by
 * scanning the floor layer for wool. rebuild resets that layer to snow over water and leaves the
 * wool markers in place. setupGame creates the Game that reads these fields during play.
 */
package com.zalteno.plugins.arcticspleef.models;

import com.zalteno.plugins.arcticspleef.helpers.LocationHelper;
import com.zalteno.plugins.arcticspleef.helpers.MathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class BattleGround {
	public String name;
	public Location location1;
	public Location location2;
	/**
	 * Keys are team names; when identifySpawns fills the map, each key is a wool dye color name.
	 * Game reads this map directly to assign players.
	 */
	public HashMap<String, List<Location>> spawns;
	public Game game;
	public Location respawn;
	public Integer max_points;
	
	public BattleGround(String name, Location position1, Location position2) {
		this.name =	name;
		this.location1 =	position1;
		this.location2 =	position2;
		
		this.spawns =	new HashMap<String, List<Location>>();
		this.game =		null;
		this.respawn =	null;
		this.max_points = 5;
	}
	
	/**
	 * Creates the Game once; later calls keep the existing one along with its players and score.
	 */
	public void setupGame() {
		if (game == null) {
			game = new Game(this);
		}
	}
	
	/**
	 * The list for a team is created on first use; the same location can be added twice and then
	 * counts as two slots.
	 */
	public void addSpawnPoint(String team, Location location) {
		if (spawns.containsKey(team) == false) {
			List<Location> list = new ArrayList<Location>();
			list.add(location);
			spawns.put(team, list);
		}
		else {
			spawns.get(team).add(location);
		}
	}
	
	public int getSpawnCount() {
		int count = 0;
		for (Map.Entry<String, List<Location>> entry : spawns.entrySet()) {
			count += entry.getValue().size();
		}
		return count;
	}
	
	public int getTeamCount() { return spawns.size(); }
	
	/**
	 * Works on the single layer at location1's Y, for distX by distZ columns starting from the
	 * corner given by LocationHelper.getMin. Wool is left alone so the spawn markers that
	 * identifySpawns looks for survive every rebuild, while any other block there becomes snow and
	 * the block below becomes water.
	 */
	public void rebuild() {
		Location minPos = LocationHelper.getMin(location1, location2);
		int startX =	(int) minPos.getX();
		int startZ =	(int) minPos.getZ();
		int fixedY =	(int) location1.getY();
		int distX =		(int) MathHelper.calcDistance(location1.getX(), location2.getX());
		int distZ =		(int) MathHelper.calcDistance(location1.getZ(), location2.getZ());
		
		int x = startX; // while X+ grows
		int z = startZ; // while Z+ grows
		for (int i = 0; i < distX; ++i) {
			for (int j = 0; j < distZ; ++j) {
				Block block = location1.getWorld().getBlockAt(x, fixedY, z);
				if (block.getType() != Material.WOOL)
					block.setType(Material.SNOW_BLOCK);
				
				block = location1.getWorld().getBlockAt(x, fixedY - 1, z);
				block.setType(Material.WATER);
				
				// z advances once per column and is reset after each row, so with distX 3 and
				// distZ 2 the cells visited are startX to startX+2 across startZ to startZ+1.
				++z;
			}
			++x;
			z = startZ;
		}
	}	
	
	public List<Location> getSpawns() {
		List<Location> newSpawnsList = new ArrayList<Location>();
		for (Map.Entry<String, List<Location>> entry : spawns.entrySet()) {
			newSpawnsList.addAll(entry.getValue());
		}
		return newSpawnsList;
	}
	
	public Location getRespawnLocation() {
		if (this.respawn != null) {
			Location respawn =	this.respawn;
			return new Location(respawn.getWorld(), respawn.getX(), respawn.getY() + 1.0, respawn.getZ());
		}
		else {
			Location minLoc =	LocationHelper.getMin(location1, location2);
			// With no respawn point set, falls back to two blocks outside the min corner on both X
			// and Z, raised to the highest block there.
			Location newLoc =	new Location(minLoc.getWorld(), minLoc.getX() - 2.0, minLoc.getY(), minLoc.getZ() - 2.0);
			newLoc.setY(minLoc.getWorld().getHighestBlockYAt(newLoc));
			return newLoc;
		}
	}
	
	public void identifySpawns() {
		spawns.clear();
		
		int startX =	(int) MathHelper.getMin(location1.getX(), location2.getX());
		int startZ =	(int) MathHelper.getMin(location1.getZ(), location2.getZ());
		int fixedY =	(int) location1.getY();
		int distX =		(int) MathHelper.calcDistance(location1.getX(), location2.getX());
		int distZ =		(int) MathHelper.calcDistance(location1.getZ(), location2.getZ());
		
		int x = startX; // while X+ grows
		int z = startZ; // while Z+ grows
		for (int i = 0; i < distX; ++i) {
			for (int j = 0; j < distZ; ++j) {
				// Scan the path
				Block block = location1.getWorld().getBlockAt(x, fixedY, z); // Y is always the same
				
				if (block.getType() == Material.WOOL) {
					// The team name is the dye color of the wool's data value, so each color found
					// becomes one team and each wool block one spawn.
					addSpawnPoint(DyeColor.getByData(block.getData()).toString(), block.getLocation());
				}
				
				++z;
			}
			++x;
			z = startZ;
		}
	}
}
