package com.dallara.situate.alert;

import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.apache.commons.logging.Log;

/**
 * The alert definitions of a file with one alert a line: the key, the short message, the long
 * message and the description, separated by tabs. Other lines are skipped.
 */
public class AlertDefinitionManager
{
    private static final Log log = LogFactory.getLog(AlertDefinitionManager.class);

    private final HashMap<String, AlertDefinition> definitions = new HashMap<String, AlertDefinition>();

    public void load(File file)
    {
        try
        {
            for (String line : Files.readAllLines(file.toPath()))
            {
                // The -1 limit keeps trailing empty fields, so a line with an empty description
                // still has four fields and is loaded.
                String[] f = line.split("\t", -1);

                if (f.length == 4)
                {
                    // If a later line has the same key, it replaces the earlier definition.
                    definitions.put(f[0], new AlertDefinition(f[1], f[2], f[3]));
                }
            }
        }
        catch (IOException e)
        {
            log.error("Unable to load alert definitions from " + file, e);
        }
    }

    public AlertDefinition getAlertDefinition(String key)
    {
        // An unknown key gives null.
        return definitions.get(key);
    }
}
