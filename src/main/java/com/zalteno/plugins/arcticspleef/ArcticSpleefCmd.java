/*
 * Handles the /as subcommands after onCommand has filtered out console senders and the bare help
 * call. handleCmd dispatches on the first argument. Each handler checks the argument count, the
 * relevant permission and that the named ground exists. It then acts on the ground's game, the
 * grounds manager, the statistics manager or the two set-mode maps shared with the plugin. A
 * ground moves through create, open and join, then start, either by command or automatically once
 * every spawn is taken.
 */
package com.zalteno.plugins.arcticspleef;

import com.zalteno.plugins.arcticspleef.models.BattleGround;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;

public class ArcticSpleefCmd {
	private ArcticSpleef plugin;
	
	/**
	 * These are the same map objects as the plugin's set-mode fields, so changes made here are
	 * what the listeners see through inSetMode and inSetRespawnMode.
	 */
	public HashMap<Player, BattleGround> setPlayers;
	private HashMap<String, List<Player>> setRespawnPlayers;
	
	public ArcticSpleefCmd(ArcticSpleef plugin){
		this.plugin = plugin;
		this.setPlayers = this.plugin.battleGroundsSetPlayers;
		this.setRespawnPlayers = this.plugin.battleGroundsSetRespawnPlayers;
	}
	
	/**
	 * Expects at least one argument, which onCommand guarantees. The first argument picks the
	 * subcommand case-insensitively, and the full argument array goes unchanged to the handler.
	 */
	public void handleCmd(Player player, Command command, String label, String[] args){
		if(args[0].equalsIgnoreCase("open")){
			/* OPEN */
			this.open(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("join")){
			/* JOIN */
			this.join(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("start")){
			/* START */
			this.start(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("create")){
			/* CREATE */
			this.create(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("list")){
			/* LIST */
			this.list(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("remove")){
			/* REMOVE */
			this.remove(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("set")){
			/* SET */
			this.set(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("leave")){
			/* LEAVE */
			this.leave(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("top")){
			/* TOP */
			this.top(player, command, label, args);
		} else if(args[0].equalsIgnoreCase("rank")){
			/* RANK */
			this.rank(player, command, label, args);
		} else {
			player.sendMessage(ChatColor.RED + "Command not found. Use " + ChatColor.YELLOW + "/as" + ChatColor.RED + " to show all available commands.");
		}
	}

	private void top(Player player, Command command, String label, String[] args) {
		System.out.println("TOP");
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.top")){
			System.out.println("TOP");
			this.plugin.statisticsManager.getTop(player);
		}
	}

	private void rank(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.rank")){
			// Exactly two arguments look up the named player; any other count, including extra
			// words, shows the sender's own statistics.
			if(args.length == 2){
				this.plugin.statisticsManager.getRank(player, args[1]);
			} else {
				this.plugin.statisticsManager.getRank(player, player.getName());
			}
		}
	}

	private void set(Player player, Command command, String label, String[] args) {
		// Needs at least '/as set <name> <option>', and the ground must exist before the option is
		// read.
		if(args.length >= 3){
			// check if ground does exist
			if(this.plugin.battleGroundsManager.groundExists(args[1])){
				BattleGround ground = this.plugin.battleGroundsManager.getGroundWithName(args[1]);
				
				if(args[2].equalsIgnoreCase("respawn")){
					/* SET RESPAWN */
					if(this.plugin.checkPermission(player, "arcticspleef.cmd.set.respawn")){
						// check if key does exist
						if(!this.setRespawnPlayers.containsKey(ground.name)){
							this.setRespawnPlayers.put(ground.name, new ArrayList<Player>());
						}
						
						if(this.setRespawnPlayers.get(ground.name).contains(player)){
							// remove player from respawn set mode and check inner array's size,
							// if it's empty now, remove it from outer array
							this.setRespawnPlayers.get(ground.name).remove(player);
							if(this.setRespawnPlayers.get(ground.name).size() == 0){
								this.setRespawnPlayers.remove(ground.name);
							}
							player.sendMessage(ChatColor.RED + "Setting respawn cancelled!");
						} else {
							this.setRespawnPlayers.get(ground.name).add(player);
							player.sendMessage(ChatColor.YELLOW + "Use a stick and right-lick to set the new respawn point");
						}
					}
				} else if(args[2].equalsIgnoreCase("max_points")){
					/* SET MAX_POINTS */
					if(this.plugin.checkPermission(player, "arcticspleef.cmd.set.max_points")){
						// Needs a fourth argument. For example, '/as set arena max_points 5'
						// stores 5, while 'abc' reports an error and the field keeps its previous
						// value because the assignment never runs.
						if(args.length < 4){
							player.sendMessage(ChatColor.RED + "No value given");
							return;
						}
						// The ground is saved only after a successful parse.
						try {
							ground.max_points = Integer.parseInt(args[3]);
						} catch(NumberFormatException e){
							player.sendMessage(ChatColor.RED + "Value " + args[3] + " is not a number");
							return;
						}
						plugin.battleGroundsManager.save();
					}
				} else {
					player.sendMessage(ChatColor.RED + "Unknown option.");
				}
			} else {
				player.sendMessage(ChatColor.RED + "Ground " + args[1] + " does not exist");
			}
		} else {
			player.sendMessage(ChatColor.RED + "No battle ground name given");
		}
	}

	private void start(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.start")){
			// check for /as start <name>
			if(args.length == 2){
				// check if ground does exist
				if(this.plugin.battleGroundsManager.groundExists(args[1])){
					BattleGround ground = this.plugin.battleGroundsManager.getGroundWithName(args[1]);
					if(ground.game.registrationIsOpen() && !ground.game.gameIsRunning()){
						// check if player count is 2 or more
						if(ground.game.getPlayersCount() >= 2){
							// start game
							ground.game.startGame();
						} else {
							// less than 2 players
							player.sendMessage(ChatColor.RED + "To start the game, at least 2 players must have joined.");
						}
					} else {
						// error!
						player.sendMessage(ChatColor.RED + "Battle ground is already running or not open");
					}
				} else {
					player.sendMessage(ChatColor.RED + "Battle ground " + args[1] + " does not exist");
				}
			} else {
				player.sendMessage(ChatColor.RED + "No battle ground name given");
			}
		}
	}

	private void join(Player player, Command command, String label, String[] args) {
		// check for /as join <name>
		if(args.length == 2){
			// check if ground does exist
			if(this.plugin.battleGroundsManager.groundExists(args[1])){
				BattleGround ground = this.plugin.battleGroundsManager.getGroundWithName(args[1]);
				// Joining needs open registration on a ground whose game is not running.
				if(ground.game.registrationIsOpen() && !ground.game.gameIsRunning()){
					// check if player is already joined
					if(!ground.game.playerIsPlaying(player)){
						// join returns false when no slot is free; the slots-left count in the
						// broadcast is read after joining, so it already counts this player.
						if(ground.game.join(player)){
							this.plugin.getServer().broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.GREEN + " has joined the snow battle on " + ChatColor.YELLOW + ground.name + ChatColor.GREEN + ". " + ChatColor.RED + String.valueOf(ground.game.getOpenSlots()) + " slots left.");
							player.sendMessage(ChatColor.GREEN + "Thanks for joining the game. The game will begin as soon as enough players have joined.");
							
							// check if player count now equals the spawn count
							// -> game will start here
							if(ground.game.getPlayersCount() == ground.getSpawnCount()){
								ground.game.closeRegistration();
								
								ground.game.startGame();
								this.plugin.getServer().broadcastMessage(ChatColor.GREEN + "Snow battle on " + ground.name + " will begin shortly...");
							}
						} else {
							// no open slots on ground
							player.sendMessage(ChatColor.RED + "Can't join game: All slots taken.");
						}
					} else {
						player.sendMessage(ChatColor.RED + "Can't join game: Already joined");
					}
				} else {
					player.sendMessage(ChatColor.RED + "Registration is not open for ground " + args[1]);
				}
			} else {
				player.sendMessage(ChatColor.RED + "Ground " + args[1] + " does not exist");
			}
		} else {
			player.sendMessage(ChatColor.RED + "No battle ground name given");
		}
	}

	private void open(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.open")){
			// check for /as open <name>
			if(args.length == 2){
				// check if ground does exist
				if(this.plugin.battleGroundsManager.groundExists(args[1])){
					BattleGround ground = this.plugin.battleGroundsManager.getGroundWithName(args[1]);
					// Registration opens only when the game is not running and registration is not
					// already open; the opening player is passed to openRegistration.
					if(!ground.game.gameIsRunning()){
						if(!ground.game.registrationIsOpen()){
							// open registration for this ground
							ground.game.openRegistration(player);
							this.plugin.getServer().broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.GREEN + " opened up registration for a snow battle on " + ChatColor.YELLOW + ground.name);
							this.plugin.getServer().broadcastMessage(ChatColor.GREEN + "Type " + ChatColor.YELLOW + "/as join " + ground.name + ChatColor.GREEN + " to join the game!");
						} else {
							// registration is already open
							player.sendMessage(ChatColor.RED + "Registration is already open!");
						}
					} else {
						// game is still running
						player.sendMessage(ChatColor.RED + "There is still a battle running on this ground.");
					}
				} else {
					player.sendMessage(ChatColor.RED + "Ground " + args[1] + " does not exist");
				}
			} else {
				player.sendMessage(ChatColor.RED + "No battle ground name given");
			}
		}
	}

	private void list(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.list")){
			StringBuffer grounds = new StringBuffer();
			// index skips the separator before the first name, so grounds 'a' and 'b' produce 'a,
			// b', listed in the map's iteration order.
			int index = 0;
			if(this.plugin.battleGroundsManager.grounds.size() > 0){
				for(Map.Entry<String, BattleGround> entry : this.plugin.battleGroundsManager.grounds.entrySet()){
					if(index > 0) grounds.append(", ");
					grounds.append(entry.getKey());
					index++;
				}
				player.sendMessage("Available battle grounds: " + ChatColor.YELLOW + grounds.toString());
			} else {
				player.sendMessage(ChatColor.RED + "No battle grounds available");
			}
		}
	}

	private void create(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.create")){
			if(args.length < 2){
				player.sendMessage(ChatColor.RED + "No battle ground name given");
				return;
			}
			// A name that already exists is rejected before anything else, so the cancel branch is
			// reached only with a name no ground uses yet.
			if(!this.plugin.battleGroundsManager.groundExists(args[1])){
				// A player already in creation mode is taken out of it whatever name is given; for
				// example, '/as create foo' followed by '/as create bar' cancels foo instead of
				// starting bar.
				if(this.setPlayers.containsKey(player)){
					// if player is in create mode, cancel it
					player.sendMessage(ChatColor.YELLOW + "Setting battle ground cancelled!");
					this.setPlayers.remove(player);
				} else if(args.length == 2){
					// The new ground starts with only a name and null positions, and the message
					// tells the player to set the positions with a stick.
					this.setPlayers.put(player, new BattleGround(args[1], null, null));
					player.sendMessage(ChatColor.YELLOW + "Use a stick and right-click to set the positions of your battleground.");
				} else {
					player.sendMessage(ChatColor.RED + "No battle ground name given");
				}
			} else {
				player.sendMessage(ChatColor.RED + "A battle ground with this name already exists!");
			}
		}
	}

	private void remove(Player player, Command command, String label, String[] args) {
		if(this.plugin.checkPermission(player, "arcticspleef.cmd.remove")){
			// check for /as remove <name>
			if(args.length == 2){
				// check if ground does exist
				if(this.plugin.battleGroundsManager.groundExists(args[1])){
					// Fetched before removal so its name can still be reported after the manager
					// drops the ground; nothing is sent if removal returns false.
					BattleGround battleGround = this.plugin.battleGroundsManager.getGroundWithName(args[1]);
					if(this.plugin.battleGroundsManager.removeGroundWithName(args[1])){
						player.sendMessage(ChatColor.GREEN + "Removed battle ground " + ChatColor.YELLOW + battleGround.name);
					}
				} else {
					player.sendMessage(ChatColor.RED + "Ground " + args[1] + " does not exist");
				}
			} else {
				player.sendMessage(ChatColor.RED + "No battle ground name given");
			}
		}
	}

	private void leave(Player player, Command command, String label, String[] args) {
		// Leaving needs no permission, and a player who is in no game gets no reply.
		if(this.plugin.battleGroundsManager.playerIsPlaying(player)){
			this.plugin.battleGroundsManager.removePlayer(player);
			player.sendMessage(ChatColor.GREEN + "You have left the game.");
		}
	}
}
