/*
 * Cancels item spawns inside a battle ground's X/Z box while that ground's game is running, so
 * nothing dropped there during a round appears. Outside any box, or when the game is not running,
 * items spawn as usual.
 */
package com.zalteno.plugins.snowbattle;

import com.zalteno.plugins.arcticspleef.ArcticSpleef;
import com.zalteno.plugins.arcticspleef.models.BattleGround;

import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.ItemSpawnEvent;

public class SnowBattleEntityListener extends EntityListener
{
    private ArcticSpleef plugin;

    public SnowBattleEntityListener(ArcticSpleef instance)
    {
        plugin      = instance;
    }

    public void onItemSpawn(ItemSpawnEvent event)
    {
        BattleGround battleGround = plugin.battleGroundsManager.getCollidingBattleGround(event.getLocation());
        
        if (battleGround != null && battleGround.game.gameIsRunning())
        {
            event.setCancelled(true);
        }
    }
}
