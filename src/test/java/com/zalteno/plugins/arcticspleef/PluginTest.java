/*
 * Each test starts from an empty plugins folder and a freshly enabled plug-in, then types console
 * lines and checks the replies players receive, the blocks of the world and the JSON files the
 * plug-in writes. Most tests first build ground g with ground(), the floor from 10, 10 to 18, 18
 * at y 64 with wool spawns, and open it with join(), so op alice sets up and the other names play.
 * Building a new ServerConsole without clearing the folder restarts the plug-in on the files the
 * last one left, which is how saving and loading are checked. Ticks move only when a tick line is
 * run, so countdowns are driven by hand.
 */
package com.zalteno.plugins.arcticspleef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalteno.plugins.arcticspleef.models.BattleGround;
import com.zalteno.plugins.arcticspleef.models.PlayerStatistics;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.ServerConsole;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.junit.Test;

/** Each command and event the plug-in answers, as the console loads and drives it. */
public class PluginTest extends ServerTestCase {
	@Test
	public void enableMakesFilesAndLoadsSavedGrounds() throws Exception {
		// Enabling alone makes the statistics folder and writes an empty map of grounds and an
		// empty list of players.
		assertTrue(new File("plugins/ArcticSpleef/statistics/players").isDirectory());
		assertEquals("{}", read("grounds.json"));
		assertEquals("[]", read("statistics/players.json"));
		
		ground("g", TWO_TEAMS);
		run("alice /as set g respawn", "alice click 20 64 20", "alice /as set g max_points 3");
		// onDisable writes the grounds; the new console then loads them from the same folder,
		// since only load() clears it.
		server.plugin.onDisable();
		server = new ServerConsole();
		
		// The red spawn comes from the wool at 11, 14 with data 14 and the blue one from 17, 14
		// with data 11, each kept under its team's name.
		BattleGround ground = ground("g");
		assertEquals(10.0, ground.location1.getX(), 0);
		assertEquals(18.0, ground.location2.getZ(), 0);
		assertEquals(11.0, ground.spawns.get("RED").get(0).getX(), 0);
		assertEquals(14.0, ground.spawns.get("BLUE").get(0).getZ(), 0);
		assertEquals(20.0, ground.respawn.getZ(), 0);
		// The respawn is read back as the new server's world object, looked up by the saved world
		// name.
		assertEquals(server.server.getWorld("world"), ground.respawn.getWorld());
		assertEquals(3, ground.max_points.intValue());
		// Players are new with each console, so alice must be made op again; opening works
		// although the game itself is never saved, so loading must set up a new one.
		run("op alice", "alice /as open g");
		assertTrue(ground.game.registrationIsOpen());
	}
	
	@Test
	public void enableKeepsWhatUnreadableFilesHold() throws Exception {
		// The folders exist here because enabling in load() already made them; bob's and carol's
		// own files are valid while the list of players is empty and the grounds file is cut off.
		write("statistics/players/bob.json", "{\"name\": \"bob\", \"wins\": 4, \"losses\": 1, \"destroyed_blocks\": 7}");
		write("statistics/players/carol.json", "{\"name\": \"carol\", \"wins\": 0, \"losses\": 2, \"destroyed_blocks\": 0}");
		write("statistics/players.json", "");
		write("grounds.json", "{\"g\": {");
		server = new ServerConsole();
		// bob's rank comes from his own file although the list is empty: 4 wins over 5 rounds
		// gives 0.80, and carol, at 0 of 2, sorts below him.
		run("op alice", "alice /as list", "alice /as rank bob");
		assertEquals("No battle grounds available\nbob is currently on rank 1\nRounds won: 4\nRounds lost: 1\nW/L Ratio: 0.80\n"
				+ "Snow blocks destroyed: 7", said("alice"));
		// The unreadable grounds file is kept beside the new one as grounds.json.bak.
		assertEquals("{\"g\": {", read("grounds.json.bak"));
		
		write("statistics/players.json", "[\"bob\", \"carol\",");
		server = new ServerConsole();
		ground("g", TWO_TEAMS);
		join("g", "bob", "dave");
		// Two players fill the two spawns of TWO_TEAMS, which starts the game without /as start.
		assertTrue(ground("g").game.gameIsRunning());
		// Each of these checks would also pass on the text written before, so together they show
		// only that nothing the broken files named was lost.
		assertTrue(read("grounds.json").contains("\"g\""));
		assertTrue(read("statistics/players.json").contains("\"carol\""));
		assertTrue(read("statistics/players/bob.json").contains("\"wins\": 4"));
	}
	
	@Test
	public void usageShowsOnlyPermittedCommands() {
		// bob is never made op.
		run("op alice", "alice /as", "bob /as");
		assertTrue(said("alice").startsWith("ArcticSpleef 1.0\n/as create <name>"));
		// Op alice gets nine command lines after the heading; bob gets the heading alone.
		assertEquals(9, player("alice").messages.stream().filter(m -> m.startsWith("/as ")).count());
		assertTrue(said("bob").startsWith("ArcticSpleef 1.0\n"));
		assertFalse(said("bob").contains("/as "));
	}
	
	@Test
	public void createMakesGroundFromWoolFloor() throws Exception {
		ground("g", TWO_TEAMS);
		assertTrue(said("alice").contains("Position 1 set to (10.0,64.0,10.0)\nPosition 2 set to (18.0,64.0,18.0)\n"
				+ "Created a new battle ground with 2 teams and 2 spawn points!"));
		// Creating turns the floor between the corners into snow with water under it, but leaves
		// each wool spawn with its colour.
		assertBlock(Material.SNOW_BLOCK, 10, 64, 10);
		assertBlock(Material.SNOW_BLOCK, 18, 64, 18);
		assertBlock(Material.WATER, 12, 63, 12);
		assertBlock(Material.WOOL, 11, 64, 14);
		assertEquals(14, block(11, 64, 14).getData());
		assertTrue(read("grounds.json").contains("\"g\""));
		
		// Both wool blocks of ground h have data 14, so they make a single team, and creating
		// fails and leaves set mode.
		run("set 11 64 30 WOOL 14", "set 17 64 30 WOOL 14", "alice /as create h", "alice click 10 64 28", "alice click 18 64 32");
		assertTrue(said("alice").endsWith("You have to specify at least two teams by placing coloured wool blocks. Every color represents one team."));
		assertFalse(plugin().battleGroundsManager.groundExists("h"));
		assertFalse(plugin().inSetMode(player("alice")));
		
		run("alice /as create g");
		assertTrue(said("alice").endsWith("A battle ground with this name already exists!"));
		// Typing create again while still choosing corners cancels instead of starting over.
		run("alice /as create k", "alice /as create k");
		assertTrue(said("alice").endsWith("Setting battle ground cancelled!"));
		assertFalse(plugin().inSetMode(player("alice")));
	}
	
	@Test
	public void listAndRemove() throws Exception {
		run("op alice", "alice /as list");
		assertTrue(said("alice").endsWith("No battle grounds available"));
		ground("g", TWO_TEAMS);
		run("alice /as list", "alice /as remove g");
		// Removing also drops g from grounds.json.
		assertTrue(said("alice").endsWith("Available battle grounds: g\nRemoved battle ground g"));
		assertFalse(read("grounds.json").contains("\"g\""));
		run("alice /as list");
		assertTrue(said("alice").endsWith("No battle grounds available"));
	}
	
	@Test
	public void setRespawnAndMaxPoints() throws Exception {
		ground("g", TWO_TEAMS);
		// The clicked block becomes the respawn, and respawn mode ends.
		run("alice /as set g respawn", "alice click 20 64 20");
		assertTrue(said("alice").endsWith("Updated respawn point for battle ground g"));
		assertEquals(20.0, ground("g").respawn.getX(), 0);
		assertTrue(read("grounds.json").contains("\"respawn\""));
		assertFalse(plugin().inSetRespawnMode(player("alice")));
		
		run("alice /as set g max_points");
		assertTrue(said("alice").endsWith("No value given"));
		run("alice /as set g colour red");
		assertTrue(said("alice").endsWith("Unknown option."));
		// Neither refused option changed max_points, which is 5 without ever having been set.
		assertEquals(5, ground("g").max_points.intValue());
	}
	
	@Test
	public void openJoinAndStart() {
		ground("g", THREE_SPAWNS);
		// Joining before /as open is refused.
		run("bob /as join g");
		assertTrue(said("bob").endsWith("Registration is not open for ground g"));
		join("g", "alice", "alice");
		assertTrue(said("alice").endsWith("Can't join game: Already joined"));
		run("alice /as start g");
		assertTrue(said("alice").endsWith("To start the game, at least 2 players must have joined."));
		// THREE_SPAWNS has three spawns, so two players do not start the game by themselves; /as
		// start does, once two have joined.
		run("bob /as join g", "alice /as start g");
		assertTrue(ground("g").game.gameIsRunning());
		assertEquals(2, ground("g").game.getPlayersCount());
	}
	
	@Test
	public void gamePlaysRoundsToMaxPoints() throws Exception {
		ground("g", THREE_SPAWNS);
		run("alice /as set g respawn", "alice click 20 64 20", "alice /as set g max_points 2");
		// alice and carol get the red spawns at 11, 11 and 11, 17, bob the blue one at 17, 14;
		// each stands at the centre of its wool block one above the floor, so x 11 becomes 11.5
		// and y 64 becomes 65.
		join("g", "alice", "bob", "carol");
		assertTrue("started once every spawn is taken", ground("g").game.gameIsRunning());
		assertAt("alice", 11.5, 65, 11.5);
		assertAt("bob", 17.5, 65, 14.5);
		assertAt("carol", 11.5, 65, 17.5);
		// Ice is placed around the spawns and is removed when the countdown ends.
		assertBlock(Material.ICE, 12, 67, 10);
		assertBlock(Material.AIR, 11, 65, 11);
		
		// The countdown lasts 80 ticks: at 79 the ice is still there and GO has not been said, and
		// one more tick clears it.
		run("tick 79");
		assertFalse(said("bob").contains("GO!"));
		assertBlock(Material.ICE, 12, 65, 11);
		run("tick 1");
		assertTrue(said("bob").endsWith("Round 1 is about to start!\nSnow battle on g will begin shortly...\n3...\n2...\n1...\nGO!"));
		assertBlock(Material.AIR, 12, 65, 11);
		
		// Moving down to y 64, the floor's level, counts as falling: carol is out and sent to the
		// respawn at the clicked x and z, one block up and not centred.
		run("carol move 11.5 64 17.5");
		assertTrue(said("bob").endsWith("carol lost the game."));
		assertAt("carol", 20, 65, 20);
		assertFalse(ground("g").game.playerIsIngame(player("carol")));
		// With alice also down, red has no one left, so blue takes round 1 and the score reads 0
		// to 1; carol is put back on her spawn for round 2.
		run("alice move 11.5 63 11.5");
		assertTrue(said("bob").contains("Team BLUE wins.\nRound 1 has ended. \n"));
		assertTrue(said("bob").endsWith("Round 2 is about to start!\nRED: 0, BLUE: 1"));
		assertAt("carol", 11.5, 65, 17.5);
		
		// Blue's second round reaches max_points 2, so the game ends and every player goes to the
		// respawn.
		run("tick 80", "carol move 11.5 64 17.5", "alice move 11.5 64 11.5");
		assertTrue(said("bob").contains("Game on g ended. Team BLUE wins!"));
		assertFalse(ground("g").game.gameIsRunning());
		assertAt("alice", 20, 65, 20);
		assertAt("bob", 20, 65, 20);
		PlayerStatistics bob = new Gson().fromJson(read("statistics/players/bob.json"), PlayerStatistics.class);
		PlayerStatistics alice = new Gson().fromJson(read("statistics/players/alice.json"), PlayerStatistics.class);
		// Wins and losses count rounds: bob has 2 wins after a single game.
		assertEquals("2 0", bob.wins + " " + bob.losses);
		assertEquals("0 2", alice.wins + " " + alice.losses);
	}
	
	@Test
	public void leavingAndQuittingEndTheGameWithOneTeamLeft() {
		ground("g", THREE_SPAWNS);
		join("g", "alice", "bob", "carol");
		// With carol gone, alice still holds red, so the game goes on until bob, the only blue
		// player, quits.
		run("carol /as leave");
		assertTrue(said("carol").endsWith("You have left the game."));
		assertFalse(ground("g").game.playerIsPlaying(player("carol")));
		assertTrue(ground("g").game.gameIsRunning());
		run("bob quit");
		assertTrue(said("alice").endsWith("Game ended because there was only one team left."));
		assertFalse(ground("g").game.gameIsRunning());
		assertAt("alice", 9, 0, 10);
	}
	
	@Test
	public void rankAndTopShowStatistics() {
		ground("g", TWO_TEAMS);
		run("alice /as top");
		// No one has played yet, so top has nothing to show.
		assertTrue(said("alice").endsWith("No statistics available yet!"));
		run("alice /as set g max_points 1");
		join("g", "alice", "bob");
		// With max_points 1, bob's fall ends both the round and the game.
		run("tick 80", "bob move 17.5 64 14.5");
		assertTrue(said("alice").contains("Team RED wins.\nGame on g ended. Team RED wins!"));
		assertFalse(ground("g").game.gameIsRunning());
		
		// Clearing the messages leaves only the replies below to compare.
		player("alice").messages.clear();
		run("alice /as rank", "alice /as rank bob", "alice /as rank nobody", "alice /as top");
		// alice, 1 win and 0 losses, gives 1.00 and rank 1; bob, 0 of 1, gives 0.00; a name
		// without statistics is not ranked.
		assertEquals("You are currently on rank 1\nRounds won: 1\nRounds lost: 0\nW/L Ratio: 1.00\nSnow blocks destroyed: 0\n"
				+ "bob is currently on rank 2\nRounds won: 0\nRounds lost: 1\nW/L Ratio: 0.00\nSnow blocks destroyed: 0\n"
				+ "nobody is not ranked yet.\n"
				+ "Top 5 players:\n1. alice (W/L Ratio: 1.00)\n2. bob (W/L Ratio: 0.00)", said("alice"));
	}
	
	@Test
	public void groundIsProtected() {
		ground("g", TWO_TEAMS);
		// Outside a game dave can break neither snow, wool nor the ice above the floor, and cannot
		// place wool.
		run("set 12 66 12 ICE", "dave break 12 64 12", "dave break 11 64 14", "dave break 12 66 12", "dave place 12 65 12 WOOL");
		assertBlock(Material.SNOW_BLOCK, 12, 64, 12);
		assertBlock(Material.WOOL, 11, 64, 14);
		assertBlock(Material.ICE, 12, 66, 12);
		assertBlock(Material.AIR, 12, 65, 12);
		assertFalse("drops only stopped while the game runs", dropStopped(12, 65, 12));
		
		// Once players join the countdown runs, and even a player in the game cannot break snow;
		// drops inside the ground are stopped, those outside at 30, 30 are not.
		join("g", "alice", "bob");
		run("alice break 12 64 12");
		assertBlock(Material.SNOW_BLOCK, 12, 64, 12);
		assertEquals("no break during the countdown", 0, destroyed("alice"));
		assertTrue(dropStopped(12, 65, 12));
		assertFalse(dropStopped(30, 65, 30));
		
		// After the countdown alice breaks snow, counting one destroyed block, but not wool; dave,
		// who is not playing, still cannot break snow.
		run("tick 80", "alice break 12 64 12", "alice break 11 64 14", "dave break 12 64 13");
		assertBlock(Material.AIR, 12, 64, 12);
		assertEquals(1, destroyed("alice"));
		assertBlock(Material.WOOL, 11, 64, 14);
		assertBlock(Material.SNOW_BLOCK, 12, 64, 13);
	}
	
	/**
	 * Fires a drop event at the block and reports whether the plug-in cancelled it.
	 */
	private boolean dropStopped(int x, int y, int z) {
		ItemSpawnEvent event = new ItemSpawnEvent(new Location(server.server.getWorld("world"), x, y, z));
		server.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
	
	/**
	 * Reads the count kept in memory, not the file.
	 */
	private int destroyed(String name) {
		return plugin().statisticsManager.playerStatistics.get(name).destroyed_blocks;
	}
	
	@Test
	public void outsidersAreKeptOut() {
		ground("g", TWO_TEAMS);
		// dave is pushed out to 8, 0, 8 and warned; alice, made op by ground(), walks in freely.
		run("dave move 12 65 12", "alice move 12 65 12");
		assertAt("dave", 8, 0, 8);
		assertTrue(said("dave").endsWith("You are not allowed to enter this battle ground!"));
		assertAt("alice", 12, 65, 12);
		assertFalse(said("alice").contains("not allowed"));
	}
	
	@Test
	public void consoleGetsUsageAndUnknownSubcommandsAreRefused() {
		// Each console line gets one usage line naming the label as typed, while an unknown
		// subcommand from a player is refused.
		run("/as", "/arcticspleef list", "alice /as dance");
		assertEquals("/as [create|list|remove|open|start|set|join|leave|rank|top] ...\n"
				+ "/arcticspleef [create|list|remove|open|start|set|join|leave|rank|top] ...",
				String.join("\n", server.console.messages));
		assertEquals("Command not found. Use /as to show all available commands.", said("alice"));
	}
}
