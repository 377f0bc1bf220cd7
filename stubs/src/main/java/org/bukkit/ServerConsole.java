/*
 * Builds one Server, loads and enables the plug-in named as main in plugin.yml, and turns each
 * typed line into a command or a fired event. Unlike a real server, which ticks on its own about
 * twenty times a second, time here moves only when a tick line advances the scheduler.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plain stand-in for the Minecraft server, not the real one: it loads the plug-in from the
 * plugin.yml on the classpath, in the current folder, and turns each line typed on standard input
 * into the plug-in's commands and events (see the README for the lines it takes).
 */
public class ServerConsole {
	private static final Logger LOG = Logger.getLogger("Minecraft");
	
	public final Server server = new Server();
	public final PluginDescriptionFile description;
	public final JavaPlugin plugin;
	public final Sender console = new Sender();
	
	/** The console as a command sender: it keeps and prints what it receives. */
	public static class Sender implements CommandSender {
		public final List<String> messages = new ArrayList<String>();
		
		public String getName() {
			return "CONSOLE";
		}
		
		public void sendMessage(String message) {
			messages.add(message);
			System.out.println(message.replaceAll("\u00A7.", ""));
		}
	}
	
	/** Loads and enables the plug-in as the server does. */
	public ServerConsole() throws Exception {
		if (LOG.getHandlers().length == 0) {
			LOG.setUseParentHandlers(false);
			LOG.addHandler(new Handler() {
				public void publish(LogRecord record) { System.out.println("[" + record.getLevel() + "] " + record.getMessage()); }
				public void flush() {}
				public void close() {}
			});
		}
		description = new PluginDescriptionFile(ServerConsole.class.getClassLoader().getResourceAsStream("plugin.yml"));
		new File("plugins").mkdirs();
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description);
		plugin.onEnable();
	}
	
	/** The online player of that name; one who is not online comes online at 0, 70, 0. */
	public Player player(String name) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		// A player comes online the first time a line names them, and no join event is fired,
		// unlike a real server.
		Player player = new Player(name, new Location(server.getWorld("world"), 0, 70, 0));
		server.getOnlinePlayers().add(player);
		return player;
	}
	
	/** Carries out one typed line. */
	public void handle(String line) {
		String[] w = line.trim().split("\\s+");
		World world = server.getWorld("world");
		PluginManager events = server.getPluginManager();
		if (w[0].startsWith("/")) {
			dispatch(console, line.trim());
		} else if (w[0].equals("op") && w.length == 2) {
			player(w[1]).setOp(true);
		} else if (w[0].equals("set") && w.length >= 5) {
			Block block = block(world, w, 1);
			block.setType(Material.valueOf(w[4]));
			block.setData(w.length > 5 ? Byte.parseByte(w[5]) : 0);
		} else if (w[0].equals("block") && w.length == 4) {
			Block block = block(world, w, 1);
			System.out.println(block.getType() + " " + block.getData());
		} else if (w[0].equals("tick") && w.length == 2) {
			server.getScheduler().advance(Long.parseLong(w[1]));
		} else if (w.length >= 2 && w[1].startsWith("/")) {
			dispatch(player(w[0]), line.trim().substring(w[0].length()).trim());
		} else if (w.length == 3 && w[1].equals("hold")) {
			player(w[0]).setItemInHand(new ItemStack(Material.valueOf(w[2])));
		} else if (w.length == 5 && w[1].equals("click")) {
			events.callEvent(new PlayerInteractEvent(player(w[0]), Action.RIGHT_CLICK_BLOCK, block(world, w, 2)));
		} else if (w.length == 5 && w[1].equals("move")) {
			Player player = player(w[0]);
			player.setLocation(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
			events.callEvent(new PlayerMoveEvent(player));
		} else if (w.length == 5 && w[1].equals("break")) {
			Player player = player(w[0]);
			Block block = block(world, w, 2);
			events.callEvent(new BlockDamageEvent(block));
			BlockBreakEvent breakEvent = new BlockBreakEvent(block, player);
			events.callEvent(breakEvent);
			if (breakEvent.isCancelled()) {
				System.out.println("The block did not break.");
			} else {
				block.setType(Material.AIR);
				ItemSpawnEvent spawnEvent = new ItemSpawnEvent(block.getLocation());
				events.callEvent(spawnEvent);
				System.out.println("The block broke; the drop " + (spawnEvent.isCancelled() ? "did not spawn." : "spawned."));
			}
		} else if (w.length == 6 && w[1].equals("place")) {
			Block block = block(world, w, 2);
			BlockPlaceEvent placeEvent = new BlockPlaceEvent(block);
			events.callEvent(placeEvent);
			if (!placeEvent.isCancelled()) {
				block.setType(Material.valueOf(w[5]));
			}
			System.out.println(placeEvent.isCancelled() ? "The block was not placed." : "The block was placed.");
		} else if (w.length == 2 && w[1].equals("quit")) {
			Player player = player(w[0]);
			events.callEvent(new PlayerQuitEvent(player));
			server.getOnlinePlayers().remove(player);
		} else {
			System.out.println("Unknown line: " + line);
		}
	}
	
	private static Block block(World world, String[] w, int from) {
		return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}
	
	/** Routes "/label args..." to the plug-in's command of that name or alias, as Bukkit does. */
	public void dispatch(CommandSender sender, String typed) {
		String[] w = typed.substring(1).trim().split("\\s+");
		String label = w[0];
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Object aliases = entry.getValue().get("aliases");
			List<?> names = aliases instanceof List ? (List<?>) aliases : aliases == null ? List.of() : List.of(aliases);
			if (!entry.getKey().equalsIgnoreCase(label) && names.stream().noneMatch(a -> a.toString().equalsIgnoreCase(label))) {
				continue;
			}
			Object usage = entry.getValue().get("usage");
			Command command = new Command(entry.getKey());
			try {
				if (!plugin.onCommand(sender, command, label, Arrays.copyOfRange(w, 1, w.length)) && usage != null) {
					for (String usageLine : usage.toString().replace("<command>", label).split("\n")) {
						sender.sendMessage(usageLine);
					}
				}
			} catch (Throwable t) {
				sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
				t.printStackTrace(System.out);
			}
			return;
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
	}
	
	public static void main(String[] args) throws Exception {
		ServerConsole server = new ServerConsole();
		boolean echo = System.console() == null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			if (echo) {
				System.out.println("> " + line);
			}
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println("Could not carry out \"" + line + "\": " + e);
			}
		}
		server.plugin.onDisable();
	}
}
