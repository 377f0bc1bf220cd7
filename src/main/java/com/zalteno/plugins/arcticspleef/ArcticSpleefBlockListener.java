/*
 * Protects blocks inside battle grounds, which the grounds manager finds by location. Placing is
 * always cancelled there and hits break blocks instantly, while breaking depends on whether a game
 * is running, whether the breaker plays in it, and the block's material.
 */
package com.zalteno.plugins.arcticspleef;

import com.zalteno.plugins.arcticspleef.models.BattleGround;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class ArcticSpleefBlockListener extends BlockListener {
    private ArcticSpleef plugin;
    
    public ArcticSpleefBlockListener(ArcticSpleef instance){
    	this.plugin = instance;
    }
    
    @Override
    public void onBlockBreak(BlockBreakEvent event){
    	Player player = event.getPlayer();
    	Block block = event.getBlock();
    	
    	BattleGround battleGround = this.plugin.battleGroundsManager.getCollidingBattleGround(block.getLocation());
    	
    	if(battleGround != null){
    		// Only participants of a running game may break blocks. Snow is the breakable layer,
    		// but breaking it is blocked during the countdown, and each successful break is
    		// credited to the player's statistics.
    		if(battleGround.game.gameIsRunning() && battleGround.game.playerIsIngame(player)){
    			if (event.getBlock().getType() == Material.SNOW_BLOCK) {
    				if (battleGround.game.isCountdown()) {
    					event.setCancelled(true);
    				} else {
    					ArcticSpleef.instance.statisticsManager.addDestroyedBlocks(player);
    				}
    			} else if (event.getBlock().getType() == Material.WOOL || event.getBlock().getType() == Material.ICE) {
    				event.setCancelled(true);
    			}
    		} else {
    			// Outside a running game, or for non-participants, the arena's wool, snow and ice
    			// are protected, while other materials stay breakable.
    			if (event.getBlock().getType() == Material.WOOL || event.getBlock().getType() == Material.SNOW_BLOCK || event.getBlock().getType() == Material.ICE) {
    				event.setCancelled(true);
    			}
    		}
    	}
    }
    
    @Override
    public void onBlockDamage(BlockDamageEvent event){
    	Block block = event.getBlock();
    	BattleGround battleGround = this.plugin.battleGroundsManager.getCollidingBattleGround(block.getLocation());
    	
    	if(battleGround != null){
    		// Any block inside a ground breaks on the first hit, which lets snow be dug instantly
    		// during play.
    		event.setInstaBreak(true);
    	}
    }
    
    @Override
    public void onBlockPlace(BlockPlaceEvent event){
    	Block block = event.getBlock();
    	BattleGround battleGround = this.plugin.battleGroundsManager.getCollidingBattleGround(block.getLocation());
    	
    	if(battleGround != null){
    		event.setCancelled(true);
    	}
    }
}
