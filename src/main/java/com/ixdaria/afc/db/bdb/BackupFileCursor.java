package com.ixdaria.afc.db.bdb;

import com.ixdaria.afc.bfs.BackupFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The entries of one folder of the server's file index, in name order; close releases them.
 */
public class BackupFileCursor
{
    private List<BackupFile> files;

    public BackupFileCursor(List<BackupFile> files)
    {
        this.files = files;
    }

    public Iterator<BackupFile> iterator()
    {
        if (files == null)
        {
            throw new IllegalStateException("[BackupFileCursor.iterator] Cursor is closed");
        }
        // Iterates a copy taken now, so later changes to the passed list do not reach this
        // iterator.
        return new ArrayList<BackupFile>(files).iterator();
    }

    public void close()
    {
        // After close, iterator throws IllegalStateException; closing twice does no harm.
        files = null;
    }
}
