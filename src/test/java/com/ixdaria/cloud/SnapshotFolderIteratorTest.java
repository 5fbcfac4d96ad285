package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.BackupSettings;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.EntryType;
import com.ixdaria.backup.LocalDiskConfig;
import com.ixdaria.backup.ReplicationConfig;

class SnapshotFolderIteratorTest
{
    @TempDir
    Path tmp;

    private final List<String> closed = new ArrayList<>();

    /** A name-sorted view whose entries carry the view's number as their size. */
    private FolderIterator view(int number, String... names)
    {
        // The merge relies on each view being name-sorted, so every list given here is in
        // ascending order.
        Iterator<String> it = List.of(names).iterator();
        return new FolderIterator()
        {
            @Override
            public boolean hasNext()
            {
                return it.hasNext();
            }

            @Override
            public Object next()
            {
                return new CloudEntry(it.next(), EntryType.FILE, 0, number, 0, false, false);
            }

            @Override
            public void close()
            {
                // Each close is recorded so the test can check that closing the merge closes all
                // five views.
                closed.add("view" + number);
            }
        };
    }

    @Test
    void mergesTheFiveViewsOfASnapshotByName()
    {
        ReplicableManager manager = new ReplicableManager(new LocalDiskConfig("Source", tmp.resolve("source").toString()),
                tmp.resolve("work").toFile(), new BackupSettings(false), List.of());
        // The field is set directly so the iterator sees a replication config.
        manager.repConfig = new ReplicationConfig("u1", "100", "300", new LocalDiskConfig("Copy", tmp.resolve("copy").toString()), "Local",
                tmp.resolve("source").toFile(), new File(tmp.toFile(), "replication"), new BackupSettings(false), CloudSettings.getDefault());

        // local a..e; archived b, f; remote c; deleted locally d; recently changed e, g
        SnapshotFolderIterator it = new SnapshotFolderIterator(manager, view(1, "a", "b", "c", "d", "e"), view(2, "b", "f"),
                view(3, "c"), view(4, "d"), view(5, "e", "g"));
        List<String> listed = new ArrayList<>();
        while (it.hasNext())
        {
            CloudEntry e = (CloudEntry) it.next();
            // Name plus size, so "b2" means that b came from view 2.
            listed.add(e.getName() + e.getSize());
        }

        // the archived copy wins over the local one, a name in the remote view or changed lately
        // is left out, a local delete gives the deleted entry; g, only changed lately, ends nothing
        assertEquals(List.of("a1", "b2", "d4", "f2"), listed);
        it.close();
        // containsAll rather than equals, so neither the close order nor repeated closes affect
        // the result.
        assertTrue(closed.containsAll(List.of("view1", "view2", "view3", "view4", "view5")), closed.toString());
    }
}
