/*
 * Keeps every battle ground in a name-keyed TreeMap that mirrors grounds.json in the plugin
 * directory. The constructor loads that file, or creates it holding an empty object, and then sets
 * up each ground's game. create, removeGroundWithName and outside callers of save rewrite the
 * whole file from the map. getCollidingBattleGround walks the map in key order and returns the
 * first ground whose X/Z box holds a location, while playerIsPlaying and removePlayer check every
 * ground's game.
 */
package com.zalteno.plugins.arcticspleef.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteno.plugins.arcticspleef.ArcticSpleef;
import com.zalteno.plugins.arcticspleef.helpers.LocationHelper;
import com.zalteno.plugins.arcticspleef.models.BattleGround;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ArcticSpleefGroundsManager
{
    private ArcticSpleef        plugin;
    private Gson                gson;
    private String              groundsJsonFile;

    public  TreeMap<String, BattleGround>  grounds;

    public ArcticSpleefGroundsManager(ArcticSpleef instance)
    {
        // Keep the plugin instance
        plugin  = instance;
        // pluginDirectory must already exist, because FileWriter creates no missing folders and
        // the write would otherwise fall into the catch below.
        groundsJsonFile = plugin.pluginDirectory + "/grounds.json";

        if (!new File(groundsJsonFile).exists())
        {
            // Create file
            try {
                FileWriter fstream = new FileWriter(groundsJsonFile);
                BufferedWriter out = new BufferedWriter(fstream);
                out.write("{}");
                out.close();

                // grounds is only assigned on success; if writing fails it stays null and later
                // loops throw.
                grounds = new TreeMap<String, BattleGround>();
                System.out.println(plugin.pdfFile.getName() + ": Created empty battle grounds file.");
            }
            catch (Exception e)
            {
                System.err.println("Error: " + e.getMessage());
            }
        }
        else
        {
            // Parse the JSON file
            try
            {
                StringBuffer    fileData    = new StringBuffer(1000);
                BufferedReader  reader      = new BufferedReader(new FileReader(groundsJsonFile));
                char[]          buf         = new char[1024];
                int             numRead     = 0;

                while ((numRead = reader.read(buf)) != -1)
                {
                    String  readData = String.valueOf(buf, 0, numRead);
                    fileData.append(readData);
                    buf = new char[1024];
                }
                reader.close();

                Type type = new TypeToken<TreeMap<String, BattleGround>>() {}.getType();
                // An empty file parses to null, so the loop below throws and the catch starts with
                // no grounds, just as it does for malformed JSON.
                grounds = ArcticSpleef.gson.fromJson(fileData.toString(), type);

                // Initialize the game
                for (Map.Entry<String, BattleGround> entry : grounds.entrySet())
                {
                    // Games are set up once parsing is done, because every later lookup reaches
                    // battleGround.game.
                    entry.getValue().setupGame();
                }

                System.out.println(plugin.pdfFile.getName() + ": Loaded " + String.valueOf(grounds.size()) + " battle grounds.");
            }
            catch (Exception e)
            {
                System.err.println("Error: " + e.getMessage());
                // Start with no grounds, and keep the unreadable file aside so the next save does
                // not overwrite the grounds it holds.
                grounds = new TreeMap<String, BattleGround>();
                new File(groundsJsonFile).renameTo(new File(groundsJsonFile + ".bak"));
            }
        }
    }

    public void create(BattleGround battleGround)
    {
        // Setup the battle ground
        battleGround.identifySpawns();
        // The ground is fully prepared before it is put in the map, so event lookups never find it
        // without a game.
        battleGround.setupGame();
        battleGround.rebuild();

        // Add the battle ground
        grounds.put(battleGround.name, battleGround);

        // Save 'em
        save();
    }

    public void save()
    {
        try {
            // The file is truncated and rewritten from the map on each call; a failure is only
            // printed to standard error.
            FileWriter fstream = new FileWriter(groundsJsonFile);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(ArcticSpleef.gson.toJson(grounds));
            out.close();
        }
        catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }

    public boolean groundExists(String key)
    {
        return grounds.containsKey(key);
    }

    public BattleGround getGroundWithName(String key)
    {
        return grounds.get(key);
    }

    public boolean removeGroundWithName(String key)
    {
        // Returns false without saving when the name is unknown, so the file is touched only when
        // a ground is really removed.
        if (grounds.containsKey(key))
        {
            grounds.remove(key);
            save();

            return true;
        }

        return false;
    }

    public BattleGround getCollidingBattleGround(Location loc)
    {
        BattleGround battleGround = null;

        for (Map.Entry<String, BattleGround> entry : grounds.entrySet())
        {
            battleGround = entry.getValue();
            Location location1 = battleGround.location1;
            Location location2 = battleGround.location2;

            // Worked case: corners (10, 64, 5) and (2, 60, 20) give min (2, 60, 5) and max (10,
            // 64, 20); the Y values play no part in the test below.
            Location minPos = LocationHelper.getMin(location1, location2);
            Location maxPos = LocationHelper.getMax(location1, location2);

            // The position is rounded down to its block, so a box from 0 to 10 covers x from 0 up
            // to just below 11, on either side of zero.
            int posX = (int) Math.floor(loc.getX());
            int posZ = (int) Math.floor(loc.getZ());

            // Both bounds are inclusive, so with max X 10 a location at x 10.9 floors to 10 and is
            // inside, while x 11.0 is outside.
            if (posX >= minPos.getX() && posX <= maxPos.getX())
            {
                if (posZ >= minPos.getZ() && posZ <= maxPos.getZ())
                {
                    break;
                }
            }

            // The variable is reset after each miss, so it is non-null after the loop only when
            // the loop broke on a hit.
            battleGround = null;
        }

        return battleGround;
    }

    /**
     * Checks every battle ground if the player is playing in one of them. 
     * @param player
     * @return boolean
     */
    public boolean playerIsPlaying(Player player)
    {
        BattleGround    battleGround    = null;
        boolean         playing         = false;

        for (Map.Entry<String, BattleGround> entry : grounds.entrySet())
        {
            battleGround = entry.getValue();

            // There is no early exit: every ground is checked, and the result is true if any game
            // reports the player.
            if (battleGround.game.playerIsPlaying(player))
                playing = true;
        }

        return playing;
    }

    /**
     * Removes the player from every battle ground game.  
     * @param player
     */
    public void removePlayer(Player player)
    {
        BattleGround    battleGround    = null;

        for (Map.Entry<String, BattleGround> entry : grounds.entrySet())
        {
            battleGround = entry.getValue();

            // Each ground's game is asked separately, so a player listed in several games leaves
            // all of them.
            if (battleGround.game.playerIsPlaying(player))
                battleGround.game.removePlayer(player);
        }
    }
}
