package com.ixdaria.restore;

import java.io.File;
import java.util.Locale;

/**
 * The client's connection to its backup account: the client's home folder (settings, ipc, logs)
 * and the language its messages are given in.
 */
public class CloudConnector
{
    private final File homeDir;

    private final Locale locale;

    public CloudConnector(File homeDir, Locale locale)
    {
        this.homeDir = homeDir;
        this.locale = locale;
    }

    public File getHomeDir()
    {
        return homeDir;
    }

    public Locale getLocale()
    {
        return locale;
    }

    private final java.util.Map<String, IndexStatistics> indexStatistics = new java.util.concurrent.ConcurrentHashMap<String, IndexStatistics>();

    /** The client's log folder: "log" in its home folder (one folder per backup set in it). */
    public File getLogDir()
    {
        return new File(homeDir, "log");
    }

    /** The index statistics kept for a destination during this run; null when none yet. */
    public IndexStatistics getIndexStatistics(String destinationId)
    {
        return indexStatistics.get(destinationId);
    }

    public void setIndexStatistics(String destinationId, IndexStatistics statistics)
    {
        indexStatistics.put(destinationId, statistics);
    }
}
