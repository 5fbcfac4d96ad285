package com.ixdaria.afc.dedup;

import com.ixdaria.obs.core.CorePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the deduplication log: each entry a line, with its time, in logs/dedup.log of the
 * server's home folder.
 */
public class DedupLogListener
{
    private final File file;

    public DedupLogListener()
    {
        file = new File(new File(CorePaths.homeFolder, "logs"), "dedup.log");
    }

    public synchronized void onLog(String line)
    {
        // Made before every entry, so the log is written even if the logs folder was removed.
        file.getParentFile().mkdirs();
        // Opened in append mode and closed after each line, so no handle is held between entries.
        try (Writer out = new FileWriter(file, true))
        {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line + System.lineSeparator());
        }
        catch (IOException e)
        {
            // A failed write is only printed; logging never throws to its caller.
            e.printStackTrace();
        }
    }
}
