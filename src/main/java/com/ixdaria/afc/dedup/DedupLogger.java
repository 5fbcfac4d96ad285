package com.ixdaria.afc.dedup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the deduplication log entries (and the errors of an upload) to its listeners.
 */
public class DedupLogger
{
    /**
     * Copy-on-write, so a listener can be added while log is iterating without a
     * ConcurrentModificationException.
     */
    private final List<DedupLogListener> listeners = new CopyOnWriteArrayList<DedupLogListener>();

    public void addListener(DedupLogListener listener)
    {
        listeners.add(listener);
    }

    public void log(String line)
    {
        for (DedupLogListener l : listeners)
        {
            l.onLog(line);
        }
    }

    public void logException(Throwable e)
    {
        // Only the throwable's toString is logged, not its stack trace.
        log("[Error] " + e);
    }
}
