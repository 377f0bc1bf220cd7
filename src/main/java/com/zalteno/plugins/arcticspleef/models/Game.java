/*
 * Runs a round-based team spleef match on one BattleGround. Players join up to the arena's spawn
 * count. startGame resets the score and starts a round, which rebuilds the floor, assigns teams
 * and spawns, teleports players, cages them in ice and schedules a countdown whose last task frees
 * them. addLoser takes fallen players out of play; when only one team has players left it scores a
 * point, and roundEnded either ends the game at the limit or starts the next round. players holds
 * everyone who joined, while ingamePlayers, ingameTeams and playerSpawns describe only the current
 * round.
 */
package com.zalteno.plugins.arcticspleef.models;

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
	
	private List<Player> players = new ArrayList<Player>();
	/**
	 * For each player, the current round's assignment: key "team" holds the team name and key
	 * "spawn" its Location, which readers cast back.
	 */
	private HashMap<Player, HashMap<String, Object>> playerSpawns = new HashMap<Player, HashMap<String, Object>>();
	/**
	 * Players still standing in the current round, reset to the whole players list by each
	 * setupTeams.
	 */
	private List<Player> ingamePlayers = new ArrayList<Player>();
	
	private HashMap<String, List<Player>> ingameTeams = new HashMap<String, List<Player>>();
	/**
	 * Round wins per team. Kept across rounds and cleared by startGame and endGame; setupTeams
	 * adds a 0 slot for each team that gets a player.
	 */
	private HashMap<String, Integer> points = new HashMap<String, Integer>();
	
	private int round = 0;
	private int maxPoints;
	private boolean countdown = true;
	
	public Game(BattleGround bg) {
		battleGround =	bg;
		running =		false;
		registration =	false;
	}
	
	public boolean isCountdown() {
		return countdown;
	}
	
	public boolean gameIsRunning() {
		return running;
	}
	
	public boolean registrationIsOpen() {
		return registration;
	}
	
	public void openRegistration(Player player) {
		registration = true;
	}
	
	public void closeRegistration() {
		registration = false;
	}
	
	public void startGame() {
		running = true;
		// The point limit is read from the battleground as it stands when the game starts.
		maxPoints = battleGround.max_points;
		points.clear();
		startRound();
	}
	
	public void startRound() {
		// setupTeams fills playerSpawns, which spawnPlayers and freezePlayers read, so it must run
		// before them; round is incremented before the countdown message shows it.
		battleGround.rebuild();
		round++;
		setupTeams();
		spawnPlayers();
		freezePlayers();
		startCountDown();
	}
	
	public void roundEnded() {
		boolean foundWinner = false;
		//Check if a team has reached max winning score
		for (Map.Entry<String, Integer> entry : points.entrySet()) {
			// Scores only rise by one per round win, starting from 0, so a team hits the limit
			// exactly; with a limit of 5, the fifth round win ends the game.
			if (entry.getValue() == maxPoints) {
				ArcticSpleef.instance.getServer().broadcastMessage(ChatColor.GREEN + "Game on " + ChatColor.YELLOW + battleGround.name +
						ChatColor.GREEN + " ended. Team " + entry.getKey() + " wins!");
				endGame();
				foundWinner = true;
				// endGame() clears the points map, so iteration must stop here
				break;
			}
		}
		
		//If no team has reached the max score yet, start a new round.
		if (!foundWinner) {
			broadcastMessage(ChatColor.YELLOW + "Round " + ChatColor.RED + String.valueOf(round) + ChatColor.YELLOW + " has ended. ");
			startRound();
		}
		broadcastStats();
	}
	
	public void broadcastStats() {
		StringBuffer strPoints = new StringBuffer();
		int i = 0;
		// Builds a line such as "A: 2, B: 1"; i keeps the separator off the first entry, and the
		// order follows the HashMap.
		for (Map.Entry<String, Integer> entry : points.entrySet()) {
			if (i != 0)
				strPoints.append(", ");
			
			++i;
			strPoints.append(entry.getKey() + ": " + String.valueOf(entry.getValue()));
		}
		
		broadcastMessage(strPoints.toString());
	}
	
	//Sends a round start message to chat, and counts down from 3. Delays are in ticks, 20 ticks per second.
	public void startCountDown() {
		countdown = true;
		broadcastMessage(ChatColor.YELLOW + "Round " + ChatColor.RED + String.valueOf(round) + ChatColor.YELLOW + " is about to start!");
		// All four tasks are queued at once with growing delays, so 3, 2 and 1 show one second
		// apart and GO follows one second after 1.
		ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask(ArcticSpleef.instance, new CountdownTimer(ArcticSpleef.instance, this, 3), 20L);
		ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask(ArcticSpleef.instance, new CountdownTimer(ArcticSpleef.instance, this, 2), 40L);
		ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask(ArcticSpleef.instance, new CountdownTimer(ArcticSpleef.instance, this, 1), 60L);
		ArcticSpleef.instance.scheduler.scheduleSyncDelayedTask(ArcticSpleef.instance, new GameStartTimer(ArcticSpleef.instance, this), 80L);
	}
	//Starts the round
	private class GameStartTimer implements Runnable {
        protected Game game;

        public GameStartTimer(ArcticSpleef plugin, Game owner) {
            this.game = owner;
        }

        public void run() {
        	game.countdown = false;
        	game.broadcastMessage(ChatColor.RED + "GO!");
        	game.unfreezePlayers();
        }
    }
	//Separate class for a 3...2...1 countdown
	private class CountdownTimer implements Runnable {
        protected Game game;
        protected int count;

        public CountdownTimer(ArcticSpleef plugin, Game owner, int count) {
        	this.game = owner;
        	this.count = count;
        }

        public void run() {
        	game.broadcastMessage(ChatColor.RED + String.valueOf(count) + "...");
        }
    }
	
	/**
	 * Players are teleported out before the lists are cleared, since the loop walks players; round
	 * returns to 0 so the next game's first round is numbered 1.
	 */
	private void endGame() {
		for (Player player : players)
			respawnPlayer(player);
		
		// reset cached/tmp data
		running = false;
		registration = false;
		
		ingamePlayers.clear();
		ingameTeams.clear();
		players.clear();
		playerSpawns.clear();
		points.clear();
		round = 0;
		
		ArcticSpleef.instance.statisticsManager.save();
	}
	
	/**
	 * Visits the same 24 positions that freezePlayers fills (eight around the spawn at each of
	 * three heights) but only removes ice, so other blocks placed there stay.
	 */
	private void unfreezePlayers() {
		for (Player player : players) {
			Location spawn =	(Location) playerSpawns.get(player).get("spawn");
			World world =		spawn.getWorld();
			double startX =		spawn.getX();
			double startZ =		spawn.getZ();
			double startY =		spawn.getY();
			
			//Remove the ice ring around the spawn, three blocks high
			for (double y = 1; y < 4; ++y) {
				for (double x = -1; x < 2; ++x) {
					for (double z = -1; z < 2; ++z) {
						double posX =	startX + x;
						double posZ =	startZ + z;
						double posY =	startY + y;
						Location loc =	new Location(world, posX, posY, posZ);
						
						if (posX != startX || posZ != startZ) {
							Block block = world.getBlockAt(loc);
							if (block.getType() == Material.ICE) {
								block.setType(Material.AIR);
							}
						}
					}
				}
			}
		}
	}
	
	private void freezePlayers() {
		for (Player player : players) {
			Location spawn =	(Location) playerSpawns.get(player).get("spawn");
			World world =		spawn.getWorld();
			double startX =		spawn.getX();
			double startZ =		spawn.getZ();
			double startY =		spawn.getY();
			
			//Place a 3x3 ring of ice around the spawn, three blocks high
			for (double y = 1; y < 4; ++y) {
				for (double x = -1; x < 2; ++x) {
					for (double z = -1; z < 2; ++z) {
						double posX =	startX + x;
						double posZ =	startZ + z;
						double posY =	startY + y;
						Location loc =	new Location(world, posX, posY, posZ);
						
						// The spawn column itself is skipped because the player stands there;
						// every other position is overwritten with ice whatever it held.
						if (posX != startX || posZ != startZ) {
							Block block = world.getBlockAt(loc);
							block.setType(Material.ICE);
						}
					}
				}
			}
		}
	}
	
	private void spawnPlayers() {
		for (Player player : players) {
			Location loc =	(Location) playerSpawns.get(player).get("spawn");
			// Spawns found by identifySpawns are block positions, so +0.5 on X and Z centres the
			// player on the block and +1 on Y stands them on top of the wool.
			Location newLoc = new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ());
			newLoc.setX(newLoc.getX() + 0.5);
			newLoc.setZ(newLoc.getZ() + 0.5);
			newLoc.setY(newLoc.getY() + 1);
			
			player.teleport(newLoc);
		}
	}
	
	/**
	 * Deals players round-robin across teams, one spawn index at a time; the team order comes from
	 * the HashMap keys.
	 */
	private void setupTeams() {
		playerSpawns.clear();
		ingameTeams.clear();
		ingamePlayers.clear();
		
		List<String> teams = new ArrayList<String>();
		for (Map.Entry<String, List<Location>> entry : battleGround.spawns.entrySet()) {
			teams.add(entry.getKey());
		}
		
		int teamIndex = 0;
		int spawnIndex = 0;
		for (int playerIndex = 0; playerIndex < players.size(); ++playerIndex) {
			Player player = players.get(playerIndex);
			// A team whose spawns are all taken is passed over, so teams of unequal size fill
			// every spawn that join counts.
			while (teamIndex > teams.size()-1 || battleGround.spawns.get(teams.get(teamIndex)).size() <= spawnIndex) {
				if (teamIndex > teams.size()-1) {
					teamIndex = 0;
					spawnIndex++;
				}
				else {
					++teamIndex;
				}
			}
			String team =	teams.get(teamIndex);
			Location spawn =	battleGround.spawns.get(team).get(spawnIndex);
			HashMap<String, Object> playerSpawn = new HashMap<String, Object>();
			playerSpawn.put("team", team);
			playerSpawn.put("spawn", spawn);
			
			playerSpawns.put(player, playerSpawn);
			
			// add points slot
			if (points.containsKey(team) == false) {
				points.put(team, 0);
			}
			
			// add player to team
			if (ingameTeams.containsKey(team)) {
				ingameTeams.get(team).add(player);
			}
			else {
				List<Player> newPlayerList = new ArrayList<Player>();
				newPlayerList.add(player);
				ingameTeams.put(team, newPlayerList);
			}
			
			++teamIndex;
		}
		
		ingamePlayers.clear();
		ingamePlayers.addAll(players);
	}
	
	/**
	 * A statistics record is created even when the game is full and false is returned.
	 */
	public boolean join(Player player) {
		ArcticSpleef.instance.statisticsManager.createIfNotExists(player);
		if (players.size() < battleGround.getSpawnCount()) {
			players.add(player);
			return true;
		}
		else {
			return false;
		}
	}
	
	public int getPlayersCount() { return players.size(); }
	public int getOpenSlots() { return battleGround.getSpawnCount() - getPlayersCount(); }
	
	public boolean playerIsPlaying(Player player) {
		return players.contains(player);
	}
	
	public boolean playerIsIngame(Player player) {
		return ingamePlayers.contains(player);
	}
	
	public void broadcastMessage(String message) {
		for (Player player : players) {
			player.sendMessage(message);
		}
	}
	
	/**
	 * Removes the player from every list and ends the game when exactly one team still has
	 * players. Before the first round ingameTeams is empty, so the count is 0 and nothing ends.
	 */
	public void removePlayer(Player player) {
		for (Map.Entry<String, List<Player>> entry : ingameTeams.entrySet()) {
			if (entry.getValue().contains(player))
				entry.getValue().remove(player);
		}
		
		if (ingamePlayers.contains(player))
			ingamePlayers.remove(player);
		
		if (players.contains(player))
			players.remove(player);
		
		// If there is only one team left ingame
		int teamIngameCount = 0;
		for (Map.Entry<String, List<Player>> entry : ingameTeams.entrySet()) {
			if (entry.getValue().size() > 0)
				teamIngameCount++;
		}
		if (teamIngameCount == 1) {
			broadcastMessage(ChatColor.RED + "Game ended because there was only one team left.");
			endGame();
		}	
	}
	
	/**
	 * Records a loss and takes the player out of play and out of their team, while counting the
	 * teams that still have players.
	 */
	public void addLoser(Player player) {
		ArcticSpleef.instance.statisticsManager.addLoss(player);
		ingamePlayers.remove(player);
		
		// If there is only one team left
		int teamIngameCount = 0;
		boolean playerRemoved = false;
		String winningTeam = null;
		for (Map.Entry<String, List<Player>> entry : ingameTeams.entrySet()) {
			if (entry.getValue().contains(player)) {
				entry.getValue().remove(player);
				playerRemoved = true;
			}
			if (entry.getValue().size() > 0) {
				teamIngameCount++;
				winningTeam = entry.getKey();
			}
		}
		if (teamIngameCount == 1) {
			// The points slot exists because setupTeams made one for every team that was given a
			// player.
			points.put(winningTeam, points.get(winningTeam) + 1);
			broadcastMessage("Team " + winningTeam + " wins.");
			// Only the winning team still has members in ingameTeams, so wins go to those still
			// standing; teammates who fell earlier were already removed. For example, with A {a1}
			// and B {b1, b2}, a1 falling leaves only B, which scores, and b1 and b2 each get a
			// win.
			for (Map.Entry<String, List<Player>> entry : ingameTeams.entrySet()) {
				for (Player teamPlayer : entry.getValue()) {
					ArcticSpleef.instance.statisticsManager.addWin(teamPlayer);
				}
			}
			
			roundEnded();
		}
		else if (playerRemoved) {
			respawnPlayer(player);
		}
	}
	
	/**
	 * With a respawn point set, teleports the player one block above it and keeps their facing.
	 * Otherwise moves them just outside the min corner at the highest block, reusing the player's
	 * own Location so facing is kept.
	 */
	private void respawnPlayer(Player player) {
		if (battleGround.respawn != null) {
			Location respawn =	battleGround.respawn;
			Location loc =	new Location(respawn.getWorld(), respawn.getX(), respawn.getY() + 1, respawn.getZ(),
					player.getLocation().getYaw(), player.getLocation().getPitch());
			player.teleport(loc);
		}
		else {
			int minX =	(int) MathHelper.getMin(battleGround.location1.getX(), battleGround.location2.getX());
			// The cast applies before the +1, so min X 10.7 becomes 10 and then 9.0, while min Z
			// 20.3 becomes 21 and then 20.0.
			int minZ =	(int) MathHelper.getMin(battleGround.location1.getZ(), battleGround.location2.getZ()) + 1;
			
			Location loc = player.getLocation();
			loc.setX(minX - 1.0);
			loc.setZ(minZ - 1.0);
			loc.setY(loc.getWorld().getHighestBlockYAt(loc));
			player.teleport(loc);
		}
	}
}
