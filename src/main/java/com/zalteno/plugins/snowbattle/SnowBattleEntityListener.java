package com.zalteno.plugins.snowbattle;

import com.zalteno.plugins.snowbattle.models.BattleGround;

import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.ItemSpawnEvent;

/**
 * Cancels item drops inside the footprint of a battle ground while its game runs; drops outside
 * any ground, or in an idle ground, spawn normally.
 */
public class SnowBattleEntityListener extends EntityListener
{
    private SnowBattle plugin;

    public SnowBattleEntityListener(SnowBattle instance)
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
