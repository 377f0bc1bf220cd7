/*
 * Cancels every item spawn whose location falls inside a battle ground while that ground's game is
 * running.
 */
package com.zalteno.plugins.arcticspleef;

import com.zalteno.plugins.arcticspleef.models.BattleGround;

import org.bukkit.event.entity.EntityListener;
import org.bukkit.event.entity.ItemSpawnEvent;

public class ArcticSpleefEntityListener extends EntityListener {
    private ArcticSpleef plugin;
    
    public ArcticSpleefEntityListener(ArcticSpleef instance){
    	this.plugin = instance;
    }
    
    public void onItemSpawn(ItemSpawnEvent event){
    	BattleGround battleGround = this.plugin.battleGroundsManager.getCollidingBattleGround(event.getLocation());
		
		// Item spawns outside any ground, or in a ground between games, are left untouched.
		if(battleGround != null && battleGround.game.gameIsRunning()){
			event.setCancelled(true);
		}
    }
}
