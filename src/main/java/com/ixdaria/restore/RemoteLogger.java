package com.ixdaria.restore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of the client's utility jobs (an integrity check) that the backup server reads: one file
 * per category, FOLDER/CATEGORY.log, each line with its time and the class and method it comes from.
 */
public class RemoteLogger
{
    private final File folder;

    public RemoteLogger(File folder)
    {
        this.folder = folder;
    }

    public synchronized void log(String source, String category, String message)
    {
        // Called on every line, so a folder removed meanwhile comes back. Any mkdirs failure shows
        // up as the write error.
        folder.mkdirs();
        // Opens in append mode each time. The lock keeps lines from threads sharing this logger
        // whole.
        try (Writer out = new FileWriter(new File(folder, category + ".log"), true))
        {
            // Every line ends with "\n" on every system.
            out.write(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " [" + source + "] " + message + "\n");
        }
        catch (IOException e)
        {
            System.err.println("[RemoteLogger] Failed to write " + category + ".log: " + e.getMessage());
        }
    }
}
