/*
 * Loads the list of player names from statistics/players.json under the plugin directory, and
 * creates the file holding an empty JSON array when it is missing. The constructor runs this load
 * once, and the list is kept only in a private field. Read and write errors are printed to
 * standard error rather than thrown.
 */
package com.zalteno.plugins.snowbattle.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalteno.plugins.arcticspleef.ArcticSpleef;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StatisticsManager
{
    private final    ArcticSpleef plugin;
    private Gson     gson;
    private String   playersJsonFile;

    private List<String> players;

    public StatisticsManager(ArcticSpleef instance)
    {
        // Keep the plugin instance
        plugin = instance;
        
        // Load the statistics
        loadStatistics();
    }

    private void loadStatistics()
    {
        // The path is fixed when the load runs, and the statistics folder must already exist for
        // the write below to succeed.
        playersJsonFile = plugin.pluginDirectory + "/statistics/players.json";

        if (!new File(playersJsonFile).exists())
        {
            // Create file
            try {
                FileWriter fstream = new FileWriter(playersJsonFile);
                BufferedWriter out = new BufferedWriter(fstream);
                out.write("[]");
                out.close();
                
                // players is set only after the write succeeds; if the write fails, the field
                // stays null.
                players = new ArrayList<String>();
                System.out.println(plugin.pdfFile.getName() + ": Statistics: Created empty players file.");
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
                StringBuffer   fileData        = new StringBuffer(1000);
                BufferedReader reader          = new BufferedReader(new FileReader(playersJsonFile));
                char[]        buf             = new char[1024];
                int           numRead         = 0;

                while ((numRead = reader.read(buf)) != -1)
                {
                    String  readData = String.valueOf(buf, 0, numRead);
                    fileData.append(readData);
                    buf = new char[1024];
                }
                reader.close();

                Type type = new TypeToken<List<String>>() {}.getType();
                // An empty file parses to null, and the size call below then throws into the
                // catch, which only prints the message.
                players = ArcticSpleef.gson.fromJson(fileData.toString(), type);

                System.out.println(plugin.pdfFile.getName() + ": Statistics: Loaded " + String.valueOf(players.size()) + " players.");
            }
            catch (Exception e)
            {
                System.err.println("Error: " + e.getMessage());
            }
        }
    }
}
