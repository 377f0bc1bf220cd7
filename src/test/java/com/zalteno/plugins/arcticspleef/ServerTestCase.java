package com.zalteno.plugins.arcticspleef;

import static org.junit.Assert.assertEquals;

import com.zalteno.plugins.arcticspleef.models.BattleGround;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.ServerConsole;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.Before;

/**
 * Loads the plug-in as the console does, in an empty plugins/ folder of the test's working folder,
 * and drives it with the console's lines.
 */
public abstract class ServerTestCase {
	/** A red and a blue spawn on the floor that ground() makes. */
	protected static final String[] TWO_TEAMS = {"11 14 14", "17 14 11"};
	/** Two red spawns and a blue one. */
	protected static final String[] THREE_SPAWNS = {"11 11 14", "11 17 14", "17 14 11"};
	
	protected ServerConsole server;
	
	@Before
	public void load() throws Exception {
		// Clears the plugins folder the last test left before the plug-in loads, so every test
		// starts with no saved files.
		delete(new File("plugins"));
		server = new ServerConsole();
	}
	
	/**
	 * Children go first, since a folder must be empty to be deleted; listFiles gives null for a
	 * plain file or a missing path.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
	
	protected void run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
	}
	
	protected ArcticSpleef plugin() {
		return (ArcticSpleef) server.plugin;
	}
	
	protected Player player(String name) {
		return server.player(name);
	}
	
	/** What the player has received, one message a line, colour codes left out. */
	protected String said(String name) {
		// Drops each section sign along with the one code character after it.
		return String.join("\n", player(name).messages).replaceAll("\u00A7.", "");
	}
	
	protected Block block(int x, int y, int z) {
		return server.server.getWorld("world").getBlockAt(x, y, z);
	}
	
	protected BattleGround ground(String name) {
		return plugin().battleGroundsManager.getGroundWithName(name);
	}
	
	protected static String read(String path) throws IOException {
		return Files.readString(Path.of("plugins/ArcticSpleef", path));
	}
	
	protected static void write(String path, String text) throws IOException {
		Files.writeString(Path.of("plugins/ArcticSpleef", path), text);
	}
	
	/** Op alice makes a ground of the floor at y 64 from 10, 10 to 18, 18, with wool at each "x z data". */
	protected void ground(String name, String... wool) {
		run("op alice", "alice hold STICK");
		for (String place : wool) {
			String[] p = place.split(" ");
			run("set " + p[0] + " 64 " + p[1] + " WOOL " + p[2]);
		}
		// The corner clicks are at y 64, the same layer the wool is set on.
		run("alice /as create " + name, "alice click 10 64 10", "alice click 18 64 18");
	}
	
	/** Opens the ground and lets the players join in turn. */
	protected void join(String name, String... players) {
		run("alice /as open " + name);
		for (String player : players) {
			run(player + " /as join " + name);
		}
	}
	
	protected void assertAt(String name, double x, double y, double z) {
		Player player = player(name);
		// Compared as one string so that a failure shows all three coordinates.
		assertEquals(name + "'s place", x + ", " + y + ", " + z,
				player.getLocation().getX() + ", " + player.getLocation().getY() + ", " + player.getLocation().getZ());
	}
	
	protected void assertBlock(Material type, int x, int y, int z) {
		assertEquals("block at " + x + ", " + y + ", " + z, type, block(x, y, z).getType());
	}
}
