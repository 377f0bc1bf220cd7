/*
 * Checks single rules through the same console: which ground a point lies in, how players are
 * ranked, how spawns are handed out and how a ground finds its spawns. Some checks are repeated on
 * the classes of the snowbattle models package, built by hand without the plug-in, so the two can
 * be compared.
 */
package com.zalteno.plugins.arcticspleef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalteno.plugins.arcticspleef.models.BattleGround;
import com.zalteno.plugins.arcticspleef.models.PlayerStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.junit.Test;

/** The rules that the commands and events rest on, checked on their own. */
public class RulesTest extends ServerTestCase {
	@Test
	public void collidingGroundIsTheBlockBoxFirstByName() {
		ground("g", TWO_TEAMS);
		// Ground a, from 14, 14 to 22, 22, overlaps g from 14 to 18.
		run("set 20 64 16 WOOL 14", "set 20 64 20 WOOL 11", "alice /as create a", "alice click 14 64 14", "alice click 22 64 22");
		assertEquals("g", colliding(10, 10));
		// A ground covers whole blocks, so x 18.9 lies in block 18 and counts, while 9.5 lies in
		// block 9, outside.
		assertEquals("g", colliding(18.9, 13.2));
		assertNull(colliding(9.5, 12));
		assertNull(colliding(12, 23));
		// In the overlap a is found, the name that sorts before g.
		assertEquals("a", colliding(15, 15));
		assertEquals("a", colliding(22.5, 22.5));
	}
	
	private String colliding(double x, double z) {
		BattleGround ground = plugin().battleGroundsManager.getCollidingBattleGround(new Location(server.server.getWorld("world"), x, 65, z));
		return ground == null ? null : ground.name;
	}
	
	@Test
	public void topOrdersByWinLossRatioAndShowsFive() {
		statistics("p1", 3, 1);
		statistics("p2", 1, 1);
		statistics("p3", 2, 0);
		statistics("p4", 0, 2);
		statistics("p5", 1, 3);
		statistics("p6", 1, 2);
		statistics("p0", 0, 0);
		// The ratio is wins over rounds played: p3, 2 of 2, is 1.00, p1, 3 of 4, is 0.75, p6, 1 of
		// 3, is 0.33; p4 and p0 fall below the five shown, and p6 ranks fourth.
		run("op alice", "alice /as top", "alice /as rank p6");
		assertEquals("Top 5 players:\n1. p3 (W/L Ratio: 1.00)\n2. p1 (W/L Ratio: 0.75)\n3. p2 (W/L Ratio: 0.50)\n"
				+ "4. p6 (W/L Ratio: 0.33)\n5. p5 (W/L Ratio: 0.25)\n"
				+ "p6 is currently on rank 4\nRounds won: 1\nRounds lost: 2\nW/L Ratio: 0.33\nSnow blocks destroyed: 0", said("alice"));
		
		List<com.zalteno.plugins.snowbattle.models.PlayerStatistics> earlier = new ArrayList<>();
		for (int[] games : new int[][] {{1, 1}, {0, 0}, {2, 0}}) {
			earlier.add(new com.zalteno.plugins.snowbattle.models.PlayerStatistics(games[0] + "-" + games[1]));
			earlier.get(earlier.size() - 1).wins = games[0];
			earlier.get(earlier.size() - 1).losses = games[1];
		}
		// The snowbattle PlayerStatistics sorts by its own order, putting 2-0 first and 0-0, with
		// no rounds, last.
		Collections.sort(earlier);
		assertEquals("2-0 1-1 0-0", earlier.get(0).name + " " + earlier.get(1).name + " " + earlier.get(2).name);
	}
	
	@Test
	public void teamsOfUnequalSizeFillEverySpawn() {
		// One red spawn at 11, 14 and two blue ones at 17, 11 and 17, 17; the third player to join
		// still gets the last free spawn, on the larger team.
		ground("g", "11 14 14", "17 11 11", "17 17 11");
		join("g", "alice", "bob", "carol");
		assertAt("alice", 11.5, 65, 14.5);
		assertAt("bob", 17.5, 65, 11.5);
		assertAt("carol", 17.5, 65, 17.5);
		
		com.zalteno.plugins.snowbattle.models.BattleGround earlier = new com.zalteno.plugins.snowbattle.models.BattleGround("h", ground("g").location1, ground("g").location2);
		earlier.identifySpawns();
		// This BattleGround needs identifySpawns and setupGame before anyone joins, and is started
		// by hand.
		earlier.setupGame();
		for (String name : new String[] {"dave", "erin", "frank"}) {
			earlier.game.join(player(name));
		}
		earlier.game.startGame();
		assertAt("frank", 17.5, 65, 17.5);
	}
	
	/** Both ground classes scan the floor between the corners they are built with. */
	@Test
	public void groundsBuiltWithCornersScanTheirFloor() {
		run("set 11 64 14 WOOL 14", "set 17 64 11 WOOL 11");
		Location corner1 = new Location(server.server.getWorld("world"), 10, 64, 10);
		Location corner2 = new Location(server.server.getWorld("world"), 18, 64, 18);
		BattleGround ground = new BattleGround("g", corner1, corner2);
		ground.identifySpawns();
		assertEquals(2, ground.getSpawnCount());
		com.zalteno.plugins.snowbattle.models.BattleGround earlier = new com.zalteno.plugins.snowbattle.models.BattleGround("g", corner1, corner2);
		earlier.identifySpawns();
		assertEquals(2, earlier.getSpawnCount());
	}
	
	/**
	 * Puts statistics straight into the in-memory map, so /as top and /as rank read them without
	 * any file.
	 */
	private void statistics(String name, int wins, int losses) {
		PlayerStatistics statistics = new PlayerStatistics(name);
		statistics.wins = wins;
		statistics.losses = losses;
		plugin().statisticsManager.playerStatistics.put(name, statistics);
	}
}
