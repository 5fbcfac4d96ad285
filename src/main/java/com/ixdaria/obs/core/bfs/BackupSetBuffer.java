package com.ixdaria.obs.core.bfs;

import com.ixdaria.afc.io.BufferedRandomAccessFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a backup set's uploads hold open while they are written; lock guards them. A file an
 * entry hands back (releaseFile) stays open until the buffer is closed, which flushes and closes
 * every handed-back file, those of reason RELEASE_SYNC forced to the disk.
 */
class BackupSetBuffer
{
    static final byte RELEASE_SYNC = 1;

    final Object lock = new Object();

    private final List<BufferedRandomAccessFile> released = new ArrayList<BufferedRandomAccessFile>();

    /**
     * Parallel to released: index i of both lists belongs to the same file. Both are changed only
     * together, under lock.
     */
    private final List<Byte> reasons = new ArrayList<Byte>();

    void releaseFile(BufferedRandomAccessFile file, byte reason)
    {
        synchronized (lock)
        {
            released.add(file);
            reasons.add(reason);
        }
    }

    void close()
    {
        synchronized (lock)
        {
            for (int i = 0; i < released.size(); i++)
            {
                // Only RELEASE_SYNC forces the file to the disk; any other reason just flushes and
                // closes it.
                released.get(i).close(reasons.get(i) == RELEASE_SYNC);
            }
            // Cleared after the loop, so a second close does nothing. If a close throws, both
            // lists keep every entry.
            released.clear();
            reasons.clear();
        }
    }
}
