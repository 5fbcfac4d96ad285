/*
 * Base for chunk sources: subclasses supply a chunk iterator and close, while stop sets a volatile
 * flag that download loops check.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.Iterator;

public abstract class DataSource
{
    // Pending stop source access
    protected volatile boolean stopped = false;

    public abstract Iterator openIterator() throws BackupException;

    public abstract void close() throws IOException;

    public void stop()
    {
        stopped = true;
    }
}
