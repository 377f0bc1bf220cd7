/*
 * Guards battle grounds and drives their setup from player events. A quit takes the player out of
 * every game they are in. A move into a ground's X/Z area either sends an unauthorised player back
 * to that ground's respawn point, or records a loss for an in-game player who falls to floor
 * level. Right-clicking a block with a stick completes a pending setup: two clicks give the
 * corners of a new ground, and one click gives a ground's respawn point. Pending setups live in
 * the plugin's battleGroundsSetPlayers and battleGroundsSetRespawnPlayers, and finished grounds go
 * to battleGroundsManager, which saves them.
 */
package com.zalteno.plugins.arcticspleef;

import com.zalteno.plugins.arcticspleef.models.BattleGround;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ArcticSpleefPlayerListener extends PlayerListener
{
    private final ArcticSpleef plugin;

    public ArcticSpleefPlayerListener(ArcticSpleef instance)
    {
        plugin = instance;
    }

    public void onPlayerQuit(PlayerQuitEvent event)
    {
        Player          player = event.getPlayer();

        // The check walks every ground and removePlayer walks them again, so a player in several
        // games is taken out of all of them.
        if (plugin.battleGroundsManager.playerIsPlaying(player))
        {
            plugin.battleGroundsManager.removePlayer(player);
        }
    }

    public void onPlayerMove(PlayerMoveEvent event)
    {
        boolean         allowed         = true;
        Player          player          = event.getPlayer();
        // Only X and Z are compared, so a player above or below a ground's box still collides with
        // it.
        BattleGround    battleGround    = plugin.battleGroundsManager.getCollidingBattleGround(player.getLocation());

        if (battleGround != null)
        {
            // Entry is refused unless one of the two checks below grants it; they are independent,
            // so either one is enough.
            allowed = false;

            // Check if the player is playing in the game
            if (battleGround.game.playerIsIngame(player) && (battleGround.game.gameIsRunning() || battleGround.game.registrationIsOpen()))
            {
                allowed = true;
            }

            // Player has the permission to enter
            if (plugin.checkPermission(player, "arcticspleef.enterbattleground"))
            {
                allowed = true;
            }

            // If the player is not allowed to enter the battle ground
            if (!allowed)
            {
                // The player keeps their own yaw and pitch, so only their position jumps back to
                // the respawn point, not the way they face.
                Location newLoc = battleGround.getRespawnLocation();
                newLoc.setYaw(player.getLocation().getYaw());
                newLoc.setPitch(player.getLocation().getPitch());

                player.teleport(newLoc);
                player.sendMessage(ChatColor.RED + "You are not allowed to enter this battle ground!");
            }
            else
            {
                // An ingame player at or below the battle ground floor loses
                if (player.getLocation().getY() <= battleGround.location1.getY() && battleGround.game.playerIsIngame(player))
                {
                    // The floor test uses location1's Y, the first clicked corner. With location1
                    // at Y 60, a player at 60.0 loses and one at 60.5 does not; a visitor who is
                    // only let in by permission is never marked.
                    battleGround.game.broadcastMessage(ChatColor.YELLOW + player.getName() + ChatColor.RED + " lost the game.");
                    battleGround.game.addLoser(player);
                }
            }
        }
    }

    public void onPlayerInteract(PlayerInteractEvent event)
    {
        Player              player      = event.getPlayer();
        Block               block       = event.getClickedBlock();

        // If the player is setting a battle ground block
        if (plugin.inSetMode(event.getPlayer()))
        {
            // This object is filled across two separate clicks, so the ground under construction
            // keeps its fields between events.
            BattleGround battleGround = plugin.battleGroundsSetPlayers.get(player);
            // Create the battle ground if both positions are set
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getPlayer().getItemInHand().getType() == Material.STICK)
            {
                // Initialize location if not set already
                if (battleGround.location1 == null)
                {
                    battleGround.location1 = block.getLocation();
                    player.sendMessage(ChatColor.GREEN + "Position 1 set to (" + block.getLocation().toVector().toString() + ")");
                }
                else    // Location 1 is already set
                {
                    // The second click ends set mode whether or not the ground passes the team
                    // check, so a rejected attempt has to start set mode again.
                    battleGround.location2 = block.getLocation();
                    // Spawns are read from the box now so that getTeamCount reflects the coloured
                    // wool inside it; create repeats this step.
                    battleGround.identifySpawns();

                    player.sendMessage(ChatColor.GREEN + "Position 2 set to (" + block.getLocation().toVector().toString() + ")");

                    // Check if the battle ground is valid
                    if (battleGround.getTeamCount() >= 2)
                    {
                        // create sets up the game, rebuilds the ground, stores it under its name
                        // (replacing any ground with the same name) and saves.
                        plugin.battleGroundsManager.create(battleGround);
                        player.sendMessage(ChatColor.GREEN + "Created a new battle ground with " + String.valueOf(battleGround.getTeamCount()) + " teams and " + String.valueOf(battleGround.getSpawnCount()) + " spawn points!");
                    }
                    else
                    {
                        player.sendMessage(ChatColor.RED + "You have to specify at least two teams by placing coloured wool blocks. Every color represents one team.");
                    }

                    // Remove the player from the "setMode"
                    plugin.battleGroundsSetPlayers.remove(player);
                }
            }
        }
        else if (plugin.inSetRespawnMode(event.getPlayer()))
        {
            BattleGround battleGround = plugin.getSetRespawnBattleGround(player);
            if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getPlayer().getItemInHand().getType() == Material.STICK)
            {
                // Set the respawn point to the clicked block
                battleGround.respawn = block.getLocation();
                player.sendMessage(ChatColor.GREEN + "Updated respawn point for battle ground " + ChatColor.YELLOW + battleGround.name);

                // Remove player from "setMode"
                plugin.battleGroundsSetRespawnPlayers.get(battleGround.name).remove(player);
                // Saving rewrites the whole grounds file, and that is what persists the new
                // respawn point.
                plugin.battleGroundsManager.save();
            }
        }
    }
}
