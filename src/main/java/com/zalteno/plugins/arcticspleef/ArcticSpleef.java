/*
 * Main Bukkit plugin class that ties the spleef game together. The constructor publishes a static
 * instance. onEnable registers the player, block and item-spawn listeners, creates the
 * plugins/ArcticSpleef/statistics/players directories, builds the grounds and statistics managers,
 * and stores the scheduler. Commands labelled arcticspleef or as get a permission-filtered help
 * list when no subcommand is given and are otherwise handed to ArcticSpleefCmd. Two maps hold
 * players who are placing a new ground or choosing a respawn point; the command handler writes
 * them and the lookup methods at the bottom read them.
 */
package com.zalteno.plugins.arcticspleef;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalteno.plugins.arcticspleef.managers.ArcticSpleefGroundsManager;
import com.zalteno.plugins.arcticspleef.managers.ArcticSpleefStatisticsManager;
import com.zalteno.plugins.arcticspleef.models.BattleGround;
import com.zalteno.plugins.arcticspleef.models.Game;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ArcticSpleef extends JavaPlugin {
	/**
	 * Set in the constructor so other classes, such as the block listener, can reach the plugin
	 * statically; it holds the most recently constructed instance.
	 */
	public static ArcticSpleef instance;
	
	private final ArcticSpleefPlayerListener playerListener = new ArcticSpleefPlayerListener(this);
	private final ArcticSpleefBlockListener blockListener = new ArcticSpleefBlockListener(this);
	private final ArcticSpleefEntityListener entityListener = new ArcticSpleefEntityListener(this);
	
	/**
	 * Maps each player who is placing a new battle ground's positions to the unsaved ground that
	 * create built for them; ArcticSpleefCmd holds this same map object.
	 */
	public final HashMap<Player, BattleGround> battleGroundsSetPlayers = new HashMap<Player, BattleGround>();
	/**
	 * Keyed by ground name; each list holds the players who are choosing that ground's respawn
	 * point, and the set command removes a key once its list is empty.
	 */
	public HashMap<String, List<Player>> battleGroundsSetRespawnPlayers =  new HashMap<String, List<Player>>();
	
	/**
	 * Declared after the two set-mode maps because field initializers run in order, so the command
	 * handler's constructor reads the filled maps and not nulls.
	 */
	private ArcticSpleefCmd cmd = new ArcticSpleefCmd(this);
	
	/**
	 * Null until onEnable runs, so the listeners and commands that use it depend on the plugin
	 * being enabled first.
	 */
	public ArcticSpleefGroundsManager battleGroundsManager;
	public ArcticSpleefStatisticsManager statisticsManager;
	
	public Logger log = Logger.getLogger("Minecraft");
	public PluginDescriptionFile pdfFile;

	// plugins variables
	public String pluginDirectory;
	
	public BukkitScheduler scheduler;
	
	/**
	 * Shared JSON serializer that pretty-prints, skips transient and volatile fields, and uses
	 * custom adapters for Location and Game values.
	 */
	public static final Gson gson = new GsonBuilder()
			.setPrettyPrinting()
			.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.VOLATILE)
			.registerTypeAdapter(Location.class, new LocationTypeAdapter())
			.registerTypeAdapter(Game.class, new GameTypeAdapter())
			.create();

	public ArcticSpleef(){
		super();
		instance = this;
	}
	
	public void onDisable() {
		// log disable
		log.info(this + " is now disabled!");
	}
	
	public void onEnable() {
		// register events
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvent(Event.Type.PLAYER_QUIT, this.playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_INTERACT, this.playerListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_MOVE, this.playerListener, Event.Priority.Normal, this);
		
		pm.registerEvent(Event.Type.BLOCK_BREAK, this.blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_DAMAGE, this.blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_PLACE, this.blockListener, Event.Priority.Normal, this);
		
		pm.registerEvent(Event.Type.ITEM_SPAWN, this.entityListener, Event.Priority.Normal, this);

		// get plugin's description
		this.pdfFile = this.getDescription();
		
		// let's make some directories
		this.pluginDirectory = "plugins/ArcticSpleef";
		// File.mkdir creates a single level and returns false when the directory already exists,
		// so each message appears only on first creation and parents must be made before children,
		// as this order does.
		if(new File(this.pluginDirectory).mkdir()){
			this.log.info(this.pdfFile.getName() + ": Created plugin directory");
		}
		String statisticsDirectory = this.pluginDirectory + "/statistics";
		if(new File(statisticsDirectory).mkdir()){
			this.log.info(this.pdfFile.getName() + ": Created statistics directory");
		}
		String playersDirectory = statisticsDirectory + "/players";
		if(new File(playersDirectory).mkdir()){
			this.log.info(this.pdfFile.getName() + ": Created players directory");
		}
		
		// initialize BattleGroundsManager
		this.battleGroundsManager = new ArcticSpleefGroundsManager(this);
		
		// initialize StatisticsManager
		this.statisticsManager = new ArcticSpleefStatisticsManager(this);
		
		// initialize scheduler
		this.scheduler = this.getServer().getScheduler();
		
		// log enable
		this.log.info(this.pdfFile.getName() + ": Plugin loaded.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit reply with the command's usage text; console senders are
		// refused because the handlers here take a Player.
		if(!(sender instanceof Player)){
			return false;
		}
		
		Player player = (Player)sender;
		
		// Matches both the full name and the short alias; any other label falls through and still
		// returns true.
		if(label.equalsIgnoreCase("arcticspleef") || label.equalsIgnoreCase("as")){
			// With no subcommand, prints a help list that shows only the commands whose permission
			// the sender holds.
			if(args.length == 0){
				player.sendMessage(ChatColor.YELLOW + "ArcticSpleef " + pdfFile.getVersion());
				if(player.hasPermission("arcticspleef.cmd.create")) player.sendMessage("/as create <name> - Lets you create a battle ground");
				if(player.hasPermission("arcticspleef.cmd.list")) player.sendMessage("/as list - Lists the available battle grounds");
				if(player.hasPermission("arcticspleef.cmd.open")) player.sendMessage("/as open <name> - Opens registration for a battle ground");
				if(player.hasPermission("arcticspleef.cmd.start")) player.sendMessage("/as start <name> - Starts game without waiting for all slots to be taken");
				if(player.hasPermission("arcticspleef.cmd.set")) {
					player.sendMessage("/as set <name> <option> [value] - Sets an option for a battle ground");
					player.sendMessage("  (available options: respawn, max_points)");
				}
				if(player.hasPermission("arcticspleef.cmd.join")) player.sendMessage("/as join <name> - Join the battle ground");
				if(player.hasPermission("arcticspleef.cmd.leave")) player.sendMessage("/as leave - Leave the game you are currently in");
				if(player.hasPermission("arcticspleef.cmd.rank")) player.sendMessage("/as rank [<player>] - Show statistics of a player (default: you.)");
				if(player.hasPermission("arcticspleef.cmd.top")) player.sendMessage("/as top - Show top players");
				player.sendMessage(ChatColor.RED + "To see all existing commands, look the plugin's dev.bukkit.org page.");
			} else if(args.length > 0){
				this.cmd.handleCmd(player, command, label, args);
			}
		}
		
		return true;
	}
	
	public boolean inSetMode(Player player){
		return this.battleGroundsSetPlayers.containsKey(player);
	}
	
	/**
	 * Returns whether the player holds the permission and sends the denial message only for
	 * command permissions; for example, 'arcticspleef.cmd.top' produces the message, while a
	 * permission without '.cmd.' fails silently.
	 */
	public boolean checkPermission(Player player, String permission){
		if(player.hasPermission(permission)) {
			return true;
		}
		if(permission.contains(".cmd.")){
			player.sendMessage(ChatColor.RED + "You don't have access to this command!");
		}
		return false;
	}

	/**
	 * Scans every ground's list, so the cost grows with the number of grounds in respawn mode.
	 */
	public boolean inSetRespawnMode(Player player) {
		for(Map.Entry<String, List<Player>> entry : this.battleGroundsSetRespawnPlayers.entrySet()){
			if(entry.getValue().contains(player)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the ground whose respawn list holds the player, or null when no list does; a player
	 * toggled into several grounds gets whichever key the HashMap yields first.
	 */
	public BattleGround getSetRespawnBattleGround(Player player) {
		for(Map.Entry<String, List<Player>> entry : this.battleGroundsSetRespawnPlayers.entrySet()){
			if(entry.getValue().contains(player)){
				return this.battleGroundsManager.getGroundWithName(entry.getKey());
			}
		}
		return null;
	}
}
