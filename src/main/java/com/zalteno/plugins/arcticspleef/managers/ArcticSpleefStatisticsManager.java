/*
 * Keeps win, loss and destroyed-block counts for each known player name. The name list lives in
 * statistics/players.json and each player's counts in statistics/players/<name>.json. The
 * constructor reads the list, then reads each existing per-player file into the playerStatistics
 * map. createIfNotExists adds a new name and saves at once, but addWin, addLoss and
 * addDestroyedBlocks change only memory, so their counts reach disk at the next save. getTop and
 * getRank sort all loaded statistics by the ordering of PlayerStatistics and report the result to
 * the asking player in chat.
 */
package com.zalteno.plugins.arcticspleef.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteno.plugins.arcticspleef.ArcticSpleef;
import com.zalteno.plugins.arcticspleef.models.PlayerStatistics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ArcticSpleefStatisticsManager
{
    private ArcticSpleef                        plugin;
    private Gson                                gson;
    private String                              playersJsonFile;

    public List<String>                         players;
    public HashMap<String, PlayerStatistics>    playerStatistics;
    private String                              playersFolder;
    private DecimalFormat                       decimalFormat;
    
    public ArcticSpleefStatisticsManager(ArcticSpleef instance)
    {
        // Keep the plugin instance
        plugin              = instance;
        // Both paths sit under a statistics folder that must already exist, because FileWriter
        // creates no folders and the empty list would not be written.
        playersJsonFile     = plugin.pluginDirectory + "/statistics/players.json";
        playersFolder       = plugin.pluginDirectory + "/statistics/players";
        players             = new ArrayList<String>();
        playerStatistics    = new HashMap<String, PlayerStatistics>();
        // Ratios are shown with exactly two decimals, so 2.5 prints as 2.50.
        decimalFormat       = new DecimalFormat("0.00");

        if (!new File(playersJsonFile).exists())
        {
            // Create file
            try
            {
                FileWriter fstream = new FileWriter(playersJsonFile);
                BufferedWriter out = new BufferedWriter(fstream);
                // players keeps its empty list in this branch, so a first run starts with no names
                // and no statistics.
                out.write("[]");
                out.close();

                plugin.log.info(plugin.pdfFile.getName() + ": Created empty players file.");
            }
            catch (Exception e)
            {
                plugin.log.warning("Error: " + e.getMessage());
            }
        }
        else
        {
            // Parse the JSON file
            try
            {
                StringBuffer    fileData    = new StringBuffer(1000);
                BufferedReader  reader      = new BufferedReader(new FileReader(playersJsonFile));
                char[]          buf         = new char[1024];
                int             numRead     = 0;

                while ((numRead = reader.read(buf)) != -1)
                {
                    String  readData = String.valueOf(buf, 0, numRead);
                    fileData.append(readData);
                    buf = new char[1024];
                }
                reader.close();

                Type type = new TypeToken<List<String>>() {}.getType();
                // A file that is empty or holds only null is as unreadable as a malformed one.
                players = Objects.requireNonNull(ArcticSpleef.gson.fromJson(fileData.toString(), type), "players.json holds no list");

                plugin.log.info(plugin.pdfFile.getName() + ": Loaded " + String.valueOf(players.size()) + " players.");
            }
            catch (Exception e)
            {
                plugin.log.warning("Error: " + e.getMessage());
                // On a failed read the names are taken from the players' own files, so the next
                // save neither drops them from players.json nor resets their statistics.
                for (String fileName : new File(playersFolder).list())
                {
                    // Worked case: a file named abc.json yields the name abc; files without the
                    // .json ending are skipped.
                    if (fileName.endsWith(".json"))
                        players.add(fileName.substring(0, fileName.length() - ".json".length()));
                }
            }
        }

        // Load the player statistics
        for (String strPlayer : players)
        {
            // A listed name without a file of its own gets no map entry, so it is never ranked
            // until createIfNotExists gives it fresh statistics.
            if (new File(playersFolder + "/" + strPlayer + ".json").exists())
            {
                try {
                    StringBuffer    fileData    = new StringBuffer(1000);
                    BufferedReader  reader      = new BufferedReader(new FileReader(playersFolder + "/" + strPlayer + ".json"));
                    char[]          buf         = new char[1024];
                    int             numRead     = 0;
    
                    while ((numRead = reader.read(buf)) != -1)
                    {
                        String  readData = String.valueOf(buf, 0, numRead);
                        fileData.append(readData);
                        buf = new char[1024];
                    }
                    reader.close();
    
                    Type type = new TypeToken<PlayerStatistics>() {}.getType();
                    PlayerStatistics playerStat = ArcticSpleef.gson.fromJson(fileData.toString(), type);
    
                    // The map is keyed by the name taken from players.json, not by any name stored
                    // inside the file.
                    playerStatistics.put(strPlayer, playerStat);
                }
                catch (Exception e)
                {
                    // A per-player file that fails to read is only logged; that player stays
                    // unloaded and the rest still load.
                    plugin.log.warning("Error: " + e.getMessage());
                }
            }
        }
    }
    
    public void createIfNotExists(Player player)
    {
        // Membership is decided by the statistics map, not by the players list.
        if (!playerStatistics.containsKey(player.getName()))
        {
            players.add(player.getName());
            playerStatistics.put(player.getName(), new PlayerStatistics(player.getName()));

            // Saving here writes the new empty record to disk at once, together with every other
            // player's file.
            save();
        }
    }
    
    public void save()
    {
        // Save the players list
        try
        {
            FileWriter fstream = new FileWriter(playersJsonFile);
            BufferedWriter out = new BufferedWriter(fstream);
            // The list is written first, then one file per listed name, each in its own try so
            // that one failed write does not stop the rest.
            out.write(ArcticSpleef.gson.toJson(players));
            out.close();
        }
        catch (Exception e)
        {
            plugin.log.warning("Error: " + e.getMessage());
        }

        // Save every statistics
        for (String strPlayer : players)
        {
            try
            {
                FileWriter fstream = new FileWriter(playersFolder + "/" + strPlayer + ".json");
                BufferedWriter out = new BufferedWriter(fstream);
                // A listed name with no map entry is serialised from null, so its file holds the
                // JSON literal null.
                out.write(ArcticSpleef.gson.toJson(playerStatistics.get(strPlayer)));
                out.close();
            }
            catch (Exception e)
            {
                plugin.log.warning("Error: " + e.getMessage());
            }
        }
    }

    public void addLoss(Player player)
    {
        // A player with no record is ignored; the increment stays in memory until save runs.
        if (playerStatistics.containsKey(player.getName()))
        {
            PlayerStatistics statistics = playerStatistics.get(player.getName());
            statistics.losses++;
        }
    }

    public void addWin(Player player)
    {
        // Same rule as addLoss: an unknown name changes nothing.
        if (playerStatistics.containsKey(player.getName()))
        {
            PlayerStatistics statistics = playerStatistics.get(player.getName());
            statistics.wins++;
        }
    }
    
    public void addDestroyedBlocks(Player player)
    {
        if (playerStatistics.containsKey(player.getName()))
        {
            PlayerStatistics statistics = playerStatistics.get(player.getName());
            statistics.destroyed_blocks++;
        }
    }
    
    public void getTop(Player player)
    {
        // The ranking is rebuilt from the whole map on each request rather than kept sorted.
        List<PlayerStatistics>  listPlayerStatistics    = new ArrayList<PlayerStatistics>();

        // Load every player statistic
        for (Map.Entry<String, PlayerStatistics> entry : this.playerStatistics.entrySet())
        {
            listPlayerStatistics.add(entry.getValue());
        }

        // Sort the list
        Collections.sort(listPlayerStatistics);
        
        // Get the top 5
        player.sendMessage(ChatColor.GREEN + "Top 5 players:");
        // Sorting uses the compareTo of PlayerStatistics, so that method decides which end counts
        // as best; this code lists the first five in that order.
        if (listPlayerStatistics.size() > 0)
        {
            int     i               = 0;
            for (PlayerStatistics playerStatistics : listPlayerStatistics)
            {
                i++;
                player.sendMessage(String.valueOf(i) + ". " + playerStatistics.name + " (W/L Ratio: " + decimalFormat.format(playerStatistics.calculateWLRatio()) + ")");
    
                // The counter is 1-based, so stopping at 5 prints at most five lines; with three
                // players, only three are printed.
                if (i == 5)
                    break;
            }
        }
        else
        {
            player.sendMessage(ChatColor.RED + "No statistics available yet!");
        }
    }

    public void getRank(Player player, String playerName)
    {
        List<PlayerStatistics>  listPlayerStatistics    = new ArrayList<PlayerStatistics>();

        // Load every player statistic
        for (Map.Entry<String, PlayerStatistics> entry : this.playerStatistics.entrySet())
        {
            listPlayerStatistics.add(entry.getValue());
        }

        // Sort the list
        Collections.sort(listPlayerStatistics);
        
        // Find the player's rank
        if (listPlayerStatistics.size() > 0)
        {
            boolean     userFound           = false;
            // i is the 1-based position in the sorted list, so the first entry reports rank 1.
            int         i                   = 0;
            for (PlayerStatistics playerStatistics : listPlayerStatistics)
            {
                i++;
                // The loop does not break on a match, so it runs over the whole list even after
                // the player is found.
                if (playerStatistics.name.equals(playerName))
                {
                    // The wording switches to "You" when the asker looks up their own name.
                    if (playerName.equals(player.getName()))
                    {
                        player.sendMessage(ChatColor.YELLOW + "You are currently on rank " + ChatColor.RED + String.valueOf(i));
                    }
                    else
                    {
                        player.sendMessage(ChatColor.RED + playerName + ChatColor.YELLOW + " is currently on rank " + ChatColor.RED + String.valueOf(i));
                    }

                    player.sendMessage(ChatColor.GREEN + "Rounds won: " + String.valueOf(playerStatistics.wins));
                    player.sendMessage(ChatColor.GREEN + "Rounds lost: " + String.valueOf(playerStatistics.losses));
                    player.sendMessage(ChatColor.GREEN + "W/L Ratio: " + decimalFormat.format(playerStatistics.calculateWLRatio()));
                    player.sendMessage(ChatColor.GREEN + "Snow blocks destroyed: " + String.valueOf(playerStatistics.destroyed_blocks));
                    userFound = true;
                }
            }

            // A name with no statistics gets the "not ranked" reply, worded in the same two ways
            // as a hit.
            if (userFound == false)
            {
                if (playerName.equals(player.getName()))
                {
                    player.sendMessage(ChatColor.RED + "You are not ranked yet.");
                }
                else
                {
                    player.sendMessage(ChatColor.YELLOW + playerName + ChatColor.RED + " is not ranked yet.");
                }
            }
        }
        else
        {
            player.sendMessage(ChatColor.RED + "No statistics available yet!");
        }
    }
}
