/*
 * Runs a match on one BattleGround: players join up to its spawn count, and startGame clears the
 * scores and starts the first round. Each round rebuilds the arena, assigns joined players to team
 * spawns, teleports them, encloses them in ice and schedules a tick-delayed countdown that melts
 * the ice. addLoser and removePlayer drop players from their teams; when one team is left,
 * roundEnded either ends the game at maxPoints or starts the next round. players lasts the whole
 * game and points lasts across rounds, while setupTeams rebuilds playerSpawns, ingameTeams and
 * ingamePlayers each round.
 */
package com.zalteno.plugins.snowbattle.models;

import com.zalteno.plugins.arcticspleef.ArcticSpleef;
import com.zalteno.plugins.arcticspleef.helpers.MathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Game {
    private BattleGround battleGround;
    private boolean running;
    private boolean registration;
    /**
     * Every joined player for the whole game; only endGame and removePlayer take players out.
     */
    private List< Player > players;
    /**
     * Per player, key "team" holds the team name and "spawn" the Location; spawnPlayers and the
     * freeze methods cast the spawn back.
     */
    private HashMap< Player, HashMap< String, Object >> playerSpawns;
    /**
     * Players still standing in the current round; addLoser removes them one by one.
     */
    private List< Player > ingamePlayers;
    /**
     * Team name to its players still in the round; a team with an empty list has been knocked out.
     */
    private HashMap< String, List< Player >> ingameTeams;
    /**
     * Points per team, kept across rounds and seeded to zero by setupTeams.
     */
    private HashMap< String, Integer > points;
    private int round;
    private int maxPoints;
    /**
     * True from construction and during each countdown, false once GameStartTimer fires.
     */
    private boolean countdown;

    public Game ( BattleGround bg ) {
        this.players = new ArrayList< Player >();
        this.playerSpawns = new HashMap< Player, HashMap< String, Object >>();
        this.ingamePlayers = new ArrayList< Player >();
        this.ingameTeams = new HashMap< String, List< Player >>();
        this.points = new HashMap< String, Integer >();
        this.round = 0;
        this.countdown = true;

        this.battleGround = bg;
        this.running = false;
        this.registration = false;
        // Copied once, so later changes to max_points do not reach this game.
        this.maxPoints = this.battleGround.max_points;
    }


    public boolean isCountdown () {
        return countdown;
    }


    /**
     * Returns whether the game is currently running
     */
    public boolean gameIsRunning () {
        return this.running;
    }


    /**
     * Returns whether the registration is open
     */
    public boolean registrationIsOpen () {
        return this.registration;
    }


    public void openRegistration ( Player player ) {
        this.registration = true;
    }


    public void closeRegistration () {
        this.registration = false;
    }


    public void startGame () {
        this.running = true;
        // Cleared before the first round so setupTeams seeds every team at zero.
        this.points.clear();
        startRound();
    }


    public void startRound () {
        // The order matters: the arena is restored first, setupTeams must fill playerSpawns before
        // spawnPlayers and freezePlayers read it, and the countdown starts last.
        this.battleGround.rebuild();

        this.round++;
        setupTeams();
        spawnPlayers();
        freezePlayers();
        startCountDown();
    }


    public void roundEnded () {
        boolean foundWinner = false;

        for ( Map.Entry< String, Integer > entry : this.points.entrySet() ) {
            // Points rise by one per won round, so the test is reached exactly; with the default
            // maxPoints of 5, a team scoring its fifth point ends the game here.
            if ( entry.getValue() == this.maxPoints ) {
                ArcticSpleef.instance.getServer().broadcastMessage( ChatColor.GREEN + "Game on " + ChatColor.YELLOW + this.battleGround.name + ChatColor.GREEN + " ended. " + "Team " + entry.getKey() + " wins!" );
                endGame();
                foundWinner = true;
                // endGame() clears the points map, so stop iterating it
                break;
            }
        }

        if ( !foundWinner ) {
            broadcastMessage( ChatColor.YELLOW + "Round " + ChatColor.RED + String.valueOf( this.round ) + ChatColor.YELLOW + " has ended. " );
            // Without a winner the next round starts at once, rebuilding the arena and reassigning
            // teams.
            startRound();
        }

        broadcastStats();
    }


    public void broadcastStats () {
        // Builds a line such as "RED: 2, BLUE: 1"; the counter puts a separator before every entry
        // but the first, and team order follows HashMap iteration.
        StringBuffer strPoints = new StringBuffer();
        int i = 0;
        for ( Map.Entry< String, Integer > entry : this.points.entrySet() ) {
            if ( i != 0 ) {
                strPoints.append( ", " );
            }
            i++;

            strPoints.append( entry.getKey() + ": " + String.valueOf( entry.getValue() ) );
        }

        broadcastMessage( strPoints.toString() );
    }


    public void startCountDown () {
        this.countdown = true;
        broadcastMessage( ChatColor.YELLOW + "Round " + ChatColor.RED + String.valueOf( this.round ) + ChatColor.YELLOW + " is about to start!" );
        // Delays are in server ticks: 3, 2 and 1 are announced at 20, 40 and 60 ticks and
        // GameStartTimer releases the players at 80, about four seconds at 20 ticks per second.
        // These sync tasks run on the main server thread, so they may change blocks.
        ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask( ArcticSpleef.instance, new CountdownTimer( ArcticSpleef.instance, this, 3 ), 20L );
        ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask( ArcticSpleef.instance, new CountdownTimer( ArcticSpleef.instance, this, 2 ), 40L );
        ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask( ArcticSpleef.instance, new CountdownTimer( ArcticSpleef.instance, this, 1 ), 60L );
        ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask( ArcticSpleef.instance, new GameStartTimer( ArcticSpleef.instance, this ), 80L );
    }

    private class RoundEndedTimer implements Runnable {
        protected Game game;

        public RoundEndedTimer ( Game game ) {
            this.game = game;
        }

        @Override
        public void run () {
            System.out.println( "RoundEndedTimer.run" );
            this.game.roundEnded();
        }

    }

    /**
     * Ends the countdown: clears the flag, announces GO and melts the ice cages; as an inner class
     * it reaches Game's private members directly.
     */
    private class GameStartTimer implements Runnable {
        protected Game game;

        public GameStartTimer ( ArcticSpleef plugin, Game game ) {
            this.game = game;
        }


        @Override
        public void run () {
            this.game.countdown = false;
            this.game.broadcastMessage( ChatColor.RED + "GO!" );
            this.game.unfreezePlayers();
        }

    }

    /**
     * Announces one step of the countdown, such as "3...", to all joined players.
     */
    private class CountdownTimer implements Runnable {
        protected Game game;
        protected int count;

        public CountdownTimer ( ArcticSpleef plugin, Game game, int count ) {
            this.game = game;
            this.count = count;
        }


        @Override
        public void run () {
            this.game.broadcastMessage( ChatColor.RED + String.valueOf( this.count ) + "..." );
        }

    }


    private void endGame () {
        // The loop needs players still filled, so it runs before the clears below.
        for ( Player player : this.players ) {
            respawnPlayer( player );
        }

        this.running = false;
        this.registration = false;

        this.ingamePlayers.clear();
        this.ingameTeams.clear();
        this.players.clear();
        this.playerSpawns.clear();
        this.points.clear();
        // Resetting to zero makes the next startGame announce round 1.
        this.round = 0;

        // Save statistics
        ArcticSpleef.instance.statisticsManager.save();
    }


    /**
     * Undoes freezePlayers over the same 24 positions, turning only ice to air so any other block
     * there is left alone.
     */
    private void unfreezePlayers () {
        for ( Player player : this.players ) {
            Location spawn = (Location) this.playerSpawns.get( player ).get( "spawn" );
            World world = spawn.getWorld();
            double startX = spawn.getX();
            double startZ = spawn.getZ();
            double startY = spawn.getY();
            for ( double y = 1; y < 4; y++ ) {
                for ( double x = -1; x < 2; x++ ) {
                    for ( double z = -1; z < 2; z++ ) {
                        double posX = startX + x;
                        double posZ = startZ + z;
                        double posY = startY + y;

                        Location loc = new Location( world, posX, posY, posZ );

                        if ( ( posX == startX ) && ( posZ == startZ ) ) {
                            continue;
                        }

                        Block block = world.getBlockAt( loc );
                        if ( block.getType() == Material.ICE ) {
                            block.setType( Material.AIR );
                        }
                    }
                }
            }
        }
    }


    private void freezePlayers () {
        for ( Player player : this.players ) {
            Location spawn = (Location) this.playerSpawns.get( player ).get( "spawn" );
            World world = spawn.getWorld();
            double startX = spawn.getX();
            double startZ = spawn.getZ();
            double startY = spawn.getY();
            // For a spawn at (10, 64, 20) this fills x 9 to 11, z 19 to 21 and y 65 to 67 with
            // ice, forming 8 columns of 3 blocks as an open-topped cage.
            for ( double y = 1; y < 4; y++ ) {
                for ( double x = -1; x < 2; x++ ) {
                    for ( double z = -1; z < 2; z++ ) {
                        double posX = startX + x;
                        double posZ = startZ + z;
                        double posY = startY + y;

                        Location loc = new Location( world, posX, posY, posZ );

                        // Skipping the centre column keeps the player's own space, and the space
                        // above it, free of ice.
                        if ( ( posX == startX ) && ( posZ == startZ ) ) {
                            continue;
                        }

                        Block block = world.getBlockAt( loc );
                        block.setType( Material.ICE );
                    }
                }
            }
        }
    }


    private void spawnPlayers () {
        for ( Player player : this.players ) {
            Location loc = (Location) this.playerSpawns.get( player ).get( "spawn" );
            // A copy is built so the stored spawn is not shifted each round.
            Location newLoc = new Location( loc.getWorld(), loc.getX(), loc.getY(), loc.getZ() );

            newLoc.setX( newLoc.getX() + 0.5 );
            newLoc.setZ( newLoc.getZ() + 0.5 );
            // Adding 0.5 centres the player on the block and 1 puts them on top of it; a spawn at
            // (10, 64, 20) becomes (10.5, 65, 20.5).
            newLoc.setY( newLoc.getY() + 1 );
            player.teleport( newLoc );
        }
    }


    private void setupTeams () {
        this.playerSpawns.clear();
        this.ingameTeams.clear();
        this.ingamePlayers.clear();

        List< String > teams = new ArrayList< String >();

        // Identify teams
        for ( Map.Entry< String, List< Location > > entry : this.battleGround.spawns.entrySet() ) {
            // Team order comes from HashMap iteration over spawns, not from insertion order.
            teams.add( entry.getKey() );
        }

        int teamIndex = 0;
        int spawnIndex = 0;
        // Players are dealt round robin: each takes the next team's spawn at spawnIndex, and after
        // the last team spawnIndex moves up by one. With team A having 2 spawns and B 1, three
        // players get A[0], B[0], then A[1], since B has no second spawn.
        for ( int playerIndex = 0; playerIndex < this.players.size(); playerIndex++ ) {
            Player player = this.players.get( playerIndex );

            // A team whose spawns are all taken is passed over, so teams of unequal size fill
            // every spawn that join counts.
            while ( teamIndex > teams.size() - 1 || this.battleGround.spawns.get( teams.get( teamIndex ) ).size() <= spawnIndex ) {
                if ( teamIndex > teams.size() - 1 ) {
                    teamIndex = 0;
                    spawnIndex++;
                } else {
                    teamIndex++;
                }
            }
            String team = teams.get( teamIndex );
            Location spawn = this.battleGround.spawns.get( team ).get( spawnIndex );

            HashMap< String, Object > playerSpawn = new HashMap< String, Object >();
            playerSpawn.put( "team", team );
            playerSpawn.put( "spawn", spawn );

            // Put into map
            this.playerSpawns.put( player, playerSpawn );

            // points
            if ( !this.points.containsKey( team ) ) {
                this.points.put( team, 0 );
            }

            if ( this.ingameTeams.containsKey( team ) ) {
                this.ingameTeams.get( team ).add( player );
            } else {
                List< Player > newPlayerList = new ArrayList< Player >();
                newPlayerList.add( player );
                this.ingameTeams.put( team, newPlayerList );
            }
            teamIndex++;
        }

        this.ingamePlayers.clear();
        // Every joined player starts the round in play.
        this.ingamePlayers.addAll( this.players );
    }


    /**
     * Adds a new player to the currently playing players
     */
    public boolean join ( Player player ) {
        // The statistics record is created before the capacity check, so a refused player still
        // gets one.
        ArcticSpleef.instance.statisticsManager.createIfNotExists( player );

        if ( this.players.size() < this.battleGround.getSpawnCount() ) {
            this.players.add( player );
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns the length of currently playing players
     */
    public int getPlayersCount () {
        return this.players.size();
    }


    /**
     * Returns the number of open slots
     */
    public int getOpenSlots () {
        // For example, 8 spawns and 5 joined players leave 3 open slots.
        return this.battleGround.getSpawnCount() - getPlayersCount();
    }


    /**
     * Returns whether the given player is currently playing
     */
    public boolean playerIsPlaying ( Player player ) {
        return this.players.contains( player );
    }


    /**
     * Returns whether the given player is actually playing ingame
     */
    public boolean playerIsIngame ( Player player ) {
        return this.ingamePlayers.contains( player );
    }


    /**
     * Sends a broadcast message to all players
     */
    public void broadcastMessage ( String message ) {
        for ( Player player : this.players ) {
            player.sendMessage( message );
        }
    }


    /**
     * Remove a player from the battle
     */
    public void removePlayer ( Player player ) {
        // Remove player from list
        for ( Map.Entry< String, List< Player > > entry : this.ingameTeams.entrySet() ) {
            if ( entry.getValue().contains( player ) ) {
                entry.getValue().remove( player );
            }
        }

        if ( this.ingamePlayers.contains( player ) ) {
            this.ingamePlayers.remove( player );
        }

        if ( this.players.contains( player ) ) {
            this.players.remove( player );
        }

        // Check if there's one player/team left
        int teamIngameCount = 0;
        // Counts teams that still have players; exactly one ends the game, while zero does not.
        for ( Map.Entry< String, List< Player > > entry : this.ingameTeams.entrySet() ) {
            if ( entry.getValue().size() > 0 ) {
                teamIngameCount++;
            }
        }

        if ( teamIngameCount == 1 ) {
            broadcastMessage( ChatColor.RED + "Game ended because there was only one team left." );
            endGame();
        }
    }


    /**
     * Adds a loser to the game
     */
    public void addLoser ( Player player ) {
        ArcticSpleef.instance.statisticsManager.addLoss( player );

        this.ingamePlayers.remove( player );

        // Check if there's only one team ingame
        int teamIngameCount = 0;
        boolean playerRemoved = false;
        String winningTeam = null;
        // winningTeam ends as the last team with players left, which is the only one when the
        // count below is 1.
        for ( Map.Entry< String, List< Player > > entry : this.ingameTeams.entrySet() ) {
            if ( entry.getValue().contains( player ) ) {
                entry.getValue().remove( player );
                playerRemoved = true;
            }

            if ( entry.getValue().size() > 0 ) {
                teamIngameCount++;
                winningTeam = entry.getKey();
            }
        }

        if ( teamIngameCount == 1 ) {
            // Give points to the winning team
            this.points.put( winningTeam, this.points.get( winningTeam ) + 1 );

            broadcastMessage( "Team " + winningTeam + " wins." );

            // Add win stats
            for ( Map.Entry< String, List< Player > > entry : this.ingameTeams.entrySet() ) {
                for ( Player teamPlayer : entry.getValue() ) {
                    ArcticSpleef.instance.statisticsManager.addWin( teamPlayer );
                }
            }

            // roundEnded then ends the game or starts the next round, which teleports everyone
            // again.
            roundEnded();
        } else if ( playerRemoved ) {
            // Respawn player
            respawnPlayer( player );
        }
    }


    private void respawnPlayer ( Player player ) {
        if ( this.battleGround.respawn != null ) {
            // teleport to respawn location defined by the user
            Location respawn = this.battleGround.respawn;
            // Keeps the player's facing and stands them one block above the configured respawn.
            Location loc = new Location( respawn.getWorld(), respawn.getX(), respawn.getY() + 1, respawn.getZ(), player.getLocation().getYaw(), player.getLocation().getPitch() );
            player.teleport( loc );
        } else {
            // calculate a location by the battleground
            // find the leftmost corner (x- and z- wise)
            int minX = (int) MathHelper.getMin( this.battleGround.location1.getX(), this.battleGround.location2.getX() );
            // The +1 here and the -1 below cancel out, so for corners at x 10 and 30, z 5 and 25
            // the player lands at x 9, z 5, on the highest block there.
            int minZ = (int) MathHelper.getMin( this.battleGround.location1.getZ(), this.battleGround.location2.getZ() ) + 1;

            Location loc = player.getLocation();
            loc.setX( minX - 1 );
            loc.setZ( minZ - 1 );
            loc.setY( loc.getWorld().getHighestBlockYAt( loc ) );

            player.teleport( loc );
        }
    }
}
