package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * What the client knows of the sizes on its destinations: the transfer log (bytes up and down per
 * session) and the size log (the stored size per session) of each destination, kept as lines in
 * FOLDER/transfer.log and FOLDER/size.log, and the last size logged per destination.
 */
public class DestinationCache
{
    private final File folder;

    /**
     * Filled only by logSize and emptied per destination by refresh; the keys are destination IDs.
     */
    private final Map<String, Long> sizes = new HashMap<String, Long>();

    public DestinationCache(File folder)
    {
        this.folder = folder;
    }

    /** Drops what is known of the destination, so that its size is read again from the logs. */
    public synchronized void refresh(AbstractDestination dest)
    {
        sizes.remove(dest.getID());
    }

    /**
     * Not synchronized itself, but append is, so lines from concurrent calls never interleave.
     */
    public void logTransfer(String setId, String setName, String setType, String session, String destId, String destName, String destType,
        long uploaded, long downloaded, String kind) throws IOException
    {
        append("transfer.log", setId, setName, setType, session, destId, destName, destType, uploaded + "\t" + downloaded, kind);
    }

    public synchronized void logSize(String setId, String setName, String setType, String session, String destId, String destName, String destType,
        long size, String kind) throws IOException
    {
        append("size.log", setId, setName, setType, session, destId, destName, destType, String.valueOf(size), kind);
        // Set after the write succeeds, so a failed append leaves the last known size unchanged.
        sizes.put(destId, size);
    }

    private synchronized void append(String log, String setId, String setName, String setType, String session, String destId, String destName,
        String destType, String values, String kind) throws IOException
    {
        // Creates the folder on first use; if it still cannot exist, FileWriter throws.
        folder.mkdirs();
        // Opened to append: each call adds one line and earlier lines stay.
        try (Writer out = new FileWriter(new File(folder, log), true))
        {
            // Columns in order: session, set ID, name, type, destination ID, name, type, the
            // values (transfer: up, then down), kind.
            out.write(session + "\t" + setId + "\t" + setName + "\t" + setType + "\t" + destId + "\t" + destName + "\t" + destType + "\t" + values + "\t" + kind + "\n");
        }
    }
}
