/*
 * Models a rectangular snow arena between two corner locations, with team spawn points keyed by
 * team name and an optional Game created by setupGame. identifySpawns scans the floor layer at
 * location1's height for wool blocks and files each one under its dye colour. rebuild resets the
 * same rectangle between rounds. Game reads max_points and the spawn map, and uses the respawn
 * location or the arena corner to move players out.
 */
package com.zalteno.plugins.snowbattle.models;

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
     * Team name to spawn locations; a team exists only once it has a spawn, and the total across
     * all lists caps how many players can join.
     */
    public HashMap< String, List< Location > > spawns;
    public Game game;
    public Location respawn;
    /**
     * Game copies this value in its constructor, so changing it after setupGame does not affect a
     * game already created.
     */
    public Integer max_points;

    public BattleGround ( String name, Location position1, Location position2 ) {
        this.name = name;
        this.location1 = position1;
        this.location2 = position2;
        this.spawns = new HashMap< String, List< Location > >();
        this.game = null;
        this.respawn = null;
        max_points = 5;
    }


    public void setupGame () {
        if ( this.game == null ) {
            this.game = new Game( this );
        }
    }


    /**
     * Appends without checking for duplicates, so a location added twice counts as two spawns.
     */
    public void addSpawnPoint ( String team, Location location ) {
        if ( !this.spawns.containsKey( team ) ) {
            List< Location > list = new ArrayList< Location >();
            list.add( location );
            this.spawns.put( team, list );
        } else {
            this.spawns.get( team ).add( location );
        }
    }


    public int getSpawnCount () {
        int count = 0;
        for ( Map.Entry< String, List< Location > > entry : spawns.entrySet() ) {
            count += entry.getValue().size();
        }
        return count;
    }


    public int getTeamCount () {
        return this.spawns.size();
    }


    public void rebuild () {
        Location minPos = LocationHelper.getMin( this.location1, this.location2 );

        // The cast to int truncates toward zero, so a corner at x -3.7 starts at -3, not -4.
        int startX = (int) minPos.getX();
        int startZ = (int) minPos.getZ();
        // Only location1's height is used, so the floor is a single layer even if the corners
        // differ in Y.
        int fixedY = (int) this.location1.getY();
        int distX = (int) MathHelper.calcDistance( this.location1.getX(), this.location2.getX() );
        int distZ = (int) MathHelper.calcDistance( this.location1.getZ(), this.location2.getZ() );

        int x = startX;
        int z = startZ;
        for ( int i = 0; i < distX; i ++ ) {
            for ( int j = 0; j < distZ; j ++ ) {
                Block block = this.location1.getWorld().getBlockAt( x, fixedY, z );

                // Wool is left in place because identifySpawns reads it as spawn markers; every
                // other floor block, including broken ones, is restored to snow.
                if ( block.getType() != Material.WOOL ) {
                    block.setType( Material.SNOW_BLOCK );
                }

                block = this.location1.getWorld().getBlockAt( x, fixedY - 1, z );
                block.setType( Material.WATER );
                z++;
            }

            x++;
            z = startZ;
        }
    }


    /**
     * Returns all spawn locations
     */
    public List< Location > getSpawns () {
        // Order follows HashMap iteration over teams, not the order spawns were added.
        List< Location > newSpawnsList = new ArrayList< Location >();

        for ( Map.Entry< String, List< Location > > entry : this.spawns.entrySet() ) {
            newSpawnsList.addAll( entry.getValue() );
        }

        return newSpawnsList;
    }


    public Location getRespawnLocation () {
        // A configured respawn is returned one block higher so the player stands on it; otherwise
        // the point is two blocks out from the minimum corner in both x and z, raised to the
        // highest block there.
        if ( this.respawn != null ) {
            Location respawn = this.respawn;
            return new Location( respawn.getWorld(), respawn.getX(), respawn.getY() + 1, respawn.getZ() );
        } else {
            Location minLoc = LocationHelper.getMin( this.location1, this.location2 );
            Location newLoc = new Location( minLoc.getWorld(), minLoc.getX() - 2, minLoc.getY(), minLoc.getZ() - 2 );
            newLoc.setY( minLoc.getWorld().getHighestBlockYAt( newLoc ) );
            return newLoc;
        }
    }


    public void identifySpawns () {
        // Clearing first means a repeated scan replaces the spawn lists instead of adding
        // duplicates.
        this.spawns.clear();

        int startX = (int) MathHelper.getMin( this.location1.getX(), this.location2.getX() );
        int startZ = (int) MathHelper.getMin( this.location1.getZ(), this.location2.getZ() );
        int fixedY = (int) this.location1.getY();
        int distX = (int) MathHelper.calcDistance( this.location1.getX(), this.location2.getX() );
        int distZ = (int) MathHelper.calcDistance( this.location1.getZ(), this.location2.getZ() );

        int x = startX;
        int z = startZ;
        for ( int i = 0; i < distX; i ++ ) {
            for ( int j = 0; j < distZ; j ++ ) {
                Block block = this.location1.getWorld().getBlockAt( x, fixedY, z );

                if ( block.getType() == Material.WOOL ) {
                    // The wool's data value is mapped to its DyeColor, and the enum name, such as
                    // RED, becomes the team key, so each wool colour forms one team.
                    addSpawnPoint( DyeColor.getByData( block.getData() ).toString(), block.getLocation() );
                }

                z++;
            }

            x++;
            z = startZ;
        }
    }

}
