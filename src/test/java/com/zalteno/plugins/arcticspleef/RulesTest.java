package com.zalteno.plugins.arcticspleef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalteno.plugins.arcticspleef.models.BattleGround;
import com.zalteno.plugins.arcticspleef.models.PlayerStatistics;

import org.bukkit.Location;
import org.junit.Test;

/** The rules that the jobs rest on and that no job test covers. */
public class RulesTest extends ServerTestCase {
	@Test
	public void collidingGroundIsTheBlockBoxFirstByName() {
		ground("g", TWO_TEAMS);
		run("set 20 64 16 WOOL 14", "set 20 64 20 WOOL 11", "alice /as create a", "alice click 14 64 14", "alice click 22 64 22");
		assertEquals("g", colliding(10, 10));
		assertEquals("g", colliding(18.9, 13.2));
		assertNull(colliding(9.5, 12));
		assertNull(colliding(12, 23));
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
		run("op alice", "alice /as top", "alice /as rank p6");
		assertEquals("Top 5 players:\n1. p3 (W/L Ratio: 1.00)\n2. p1 (W/L Ratio: 0.75)\n3. p2 (W/L Ratio: 0.50)\n"
				+ "4. p6 (W/L Ratio: 0.33)\n5. p5 (W/L Ratio: 0.25)\n"
				+ "p6 is currently on rank 4\nRounds won: 1\nRounds lost: 2\nW/L Ratio: 0.33\nSnow blocks destroyed: 0", said("alice"));
	}
	
	private void statistics(String name, int wins, int losses) {
		PlayerStatistics statistics = new PlayerStatistics(name);
		statistics.wins = wins;
		statistics.losses = losses;
		plugin().statisticsManager.playerStatistics.put(name, statistics);
	}
}
