/*
 * Wraps an output stream so that closing it registers the written file with the manager: the
 * pending entry keyed by parent and name is removed, and a New change is recorded with the file's
 * path, modification time and length.
 */
package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that, when closed, removes the file from the pending replications
 * and records it as a new change.
 */
public class ReplicableFileOutputStream extends WrappedOutputStream
{
    File file;
    String parent;
    String name;
    final ReplicableManager manager;

    public ReplicableFileOutputStream(ReplicableManager manager, OutputStream os, String parent, String name) {
        super(os);
        this.manager = manager;
        file = new File(manager.resolvePath(parent, name));
        this.parent = parent;
        this.name = name;
    }
    
    @Override
    public void close()
        throws IOException
    {
        // The wrapped stream is closed first so the recorded time and length describe the finished
        // file; the pending removal, change record and unlock still run if that close throws.
        try {
            super.close();
        } finally {
            synchronized (manager.pending) {
                try {
                    manager.pending.remove(ReplicableManager.pendingKey(parent, name));
                    manager.recordChange(file.getPath(), file.lastModified(), ChangeType.New, parent, name, file.length());
                } finally {
                    manager.unlock();
                }
            }
        }
    }
}
