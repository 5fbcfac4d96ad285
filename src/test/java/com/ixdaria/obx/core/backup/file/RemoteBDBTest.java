/*
 * Tests RemoteBDB's shared logic through ListIndex, a subclass backed by an in-memory list. Its
 * cursors count themselves open and closed, so a test can check that every cursor the base class
 * opens is released, even when reading fails. The tests cover which record of a path is the first
 * and last valid one, listing by prefix, which stream class openStream picks from the set's type,
 * application version and SQL mode, and how message templates are rendered.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.Credentials;
import com.ixdaria.backup.CursorIterator;
import com.ixdaria.backup.EntryCursor;
import com.ixdaria.backup.HyperVBackup;
import com.ixdaria.backup.HyperVBackupV2;
import com.ixdaria.backup.JobContext;
import com.ixdaria.backup.MessageTemplate;
import com.ixdaria.backup.MssqlDatabaseBackup;
import com.ixdaria.backup.MssqlInstanceBackup;
import com.ixdaria.backup.RawBackupStream;
import com.ixdaria.backup.VmDiskRule;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the remote index base: valid versions of a path, prefix listing, stream per set type, messages. */
class RemoteBDBTest {

    /**
     * Each test gets a fresh temporary folder, which is passed to ListIndex as the index folder.
     */
    @TempDir
    Path tmp;

    /** An index held in a list; a type-7 entry (a link) resolves to the entry named by its permission field. */
    static class ListIndex extends RemoteBDB {
        /**
         * Entries keep insertion order, and findEntry returns the first match, so a path added
         * twice resolves to its earliest record.
         */
        final List<BackupFileEntry> entries = new ArrayList<>();
        /**
         * Rises in openCursor and falls in close, so a value other than 0 after a call means a
         * cursor was left open.
         */
        int openCursors;

        ListIndex(BackupSet set, String folder) {
            // The job context, credentials and remaining arguments are fixed, so only the set and
            // the folder vary between tests.
            super(new JobContext("job", Locale.ENGLISH, new Credentials("alice", "pw")), set, folder, null, "Current", "/", "dest");
        }

        /**
         * Status reports and index loading do nothing here, so the base class works only on the
         * list.
         */
        protected void reportStatus(BackupFileSpec path) {
        }

        protected void loadIndex() {
        }

        /** The records of the index (restore.BackupFile, as CloudIndex hands them), over a cursor. */
        protected Iterator listEntries(String jobName) {
            // Opens a cursor with an empty prefix, which matches every record. Each entry becomes
            // a restore BackupFile carrying its sequence, path and length, and closing the
            // iterator closes the cursor.
            EntryCursor cursor = openCursor("");
            return new CursorIterator() {
                public boolean hasNext() {
                    return cursor.hasNext();
                }

                public Object next() {
                    BackupFileEntry e = cursor.nextEntry();
                    return new com.ixdaria.restore.BackupFile(e.getSeq(), e.getPath(), e.getLength(), 0L);
                }

                public void close() {
                    cursor.close();
                }
            };
        }

        /**
         * Ignores its path argument and returns every entry.
         */
        public Iterator listBackupEntries(String path) {
            return entries.iterator();
        }

        public EntryCursor openCursor(String reference) {
            openCursors++;
            // A plain startsWith match: "" matches everything, and "/data/" matches
            // "/data/sub/b.txt" but not "/data".
            Iterator<BackupFileEntry> it = entries.stream().filter(e -> e.getPath().startsWith(reference)).iterator();
            return new EntryCursor() {
                public boolean hasNext() {
                    return it.hasNext();
                }

                public Object next() {
                    BackupFileEntry e = it.next();
                    // Any path ending in "/bad" throws when it is reached, standing for a corrupt
                    // record so tests can check that the cursor is still closed after a failure.
                    if (e.getPath().endsWith("/bad")) {
                        throw new IllegalStateException("unreadable record");
                    }
                    return e;
                }

                public BackupFileEntry nextEntry() {
                    return (BackupFileEntry) next();
                }

                public void close() {
                    openCursors--;
                }
            };
        }

        public BackupFileEntry resolveEntry(BackupFileEntry receiver) {
            // Looks up the link's permission field only; a target that is not in the list gives
            // null.
            return findEntry(receiver.getPermission(), null);
        }

        protected void prepareIndex() {
        }

        protected RawBackupStream buildStream(VmDiskRule index, Iterator files, String path, String reference) {
            // Returns a plain RawBackupStream, which is what openCursorStream yields for a File
            // set.
            return new RawBackupStream(index, files, path, reference);
        }

        public boolean setIndexReady(boolean enabled) {
            return enabled;
        }

        public BackupFileEntry findEntry(String reference, String location) {
            // Exact path equality, unlike openCursor's prefix match; a missing path gives null.
            return entries.stream().filter(e -> e.getPath().equals(reference)).findFirst().orElse(null);
        }

        BackupFileEntry add(String path, int type, String target) {
            // The target goes into the field that resolveEntry reads back as the permission, and
            // the type is stored as a byte; the other fields are fixed.
            BackupFileEntry e = new BackupFileEntry(path, target, BackupFileEntry.MODE_DATA, (byte) type, 0L, new ArrayList(), 0, -1L, 10L);
            entries.add(e);
            return e;
        }
    }

    /**
     * The type, application version and SQL backup mode are the three set fields that openStream
     * chooses its stream by.
     */
    private ListIndex index(String type, String version, String sqlMode) {
        BackupSet set = new BackupSet();
        set.setName("docs");
        set.setType(type);
        set.setApplicationVersion(version);
        set.setMSSQLBackupMode(sqlMode);
        return new ListIndex(set, tmp.toString());
    }

    @Test
    void findsFirstAndLastValidVersionOfAPath() {
        ListIndex idx = index("File", "", null);
        idx.add("/other/a.txt", 3, null);
        idx.add("/data/a.txt", 3, null);
        idx.add("/data/a.txt", 7, "/other/a.txt");
        BackupFileEntry link = idx.add("/data/a.txt", 7, "/target/b.txt");
        idx.add("/data/a.txt", 2, null);
        BackupFileEntry deleted = idx.add("/data/a.txt", 4, null);
        idx.add("/data/a.txt", 6, null);
        idx.add("/target/b.txt", 2, null);

        // Records of /data/a.txt in order have types 3, 7 (to /other/a.txt), 7 (to /target/b.txt),
        // 2, 4 and 6. The first valid one is the second link, because its target has type 2 while
        // the first link's target has type 3. The last valid one is the type 4 record, with type 6
        // passed over.
        assertSame(link, idx.findFirstValid("/data/a.txt"));
        assertSame(deleted, idx.findLastValid("/data/a.txt"));
        // Both searches must close every cursor they open.
        assertEquals(0, idx.openCursors);

        assertNull(idx.findFirstValid("/none"));
        assertNull(idx.findLastValid("/none"));
    }

    @Test
    void listsEntriesUnderAPrefixAndReleasesTheCursor() {
        ListIndex idx = index("File", "", null);
        idx.add("/data/a.txt", 2, null);
        idx.add("/data/sub/b.txt", 2, null);
        idx.add("/other/c.txt", 2, null);

        // "/data/" takes a.txt and sub/b.txt but not /other/c.txt, giving 2, while "" takes all 3.
        assertEquals(2, idx.listEntriesWithPrefix("/data/").size());
        assertEquals(3, idx.listEntriesWithPrefix("").size());
        assertEquals(0, idx.openCursors);

        idx.add("/data/bad", 2, null);
        // The listing reaches the throwing "/data/bad" record, the exception comes through
        // unchanged, and the count back at 0 shows the cursor is closed on failure too.
        assertThrows(IllegalStateException.class, () -> idx.listEntriesWithPrefix("/data/"));
        assertEquals(0, idx.openCursors);
    }

    @Test
    void opensTheStreamOfTheSetsType() {
        // SQL mode "1" gives the instance stream and null the database stream, while for
        // virtualization version "9.0" gives the V2 stream and "6.0" the older one.
        assertTrue(index("Microsoft SQL Server", "", "1").openStream("/", "/") instanceof MssqlInstanceBackup);
        assertTrue(index("Microsoft SQL Server", "", null).openStream("/", "/") instanceof MssqlDatabaseBackup);
        assertTrue(index("Microsoft Windows Virtualization", "9.0", null).openStream("/", "/") instanceof HyperVBackupV2);
        assertTrue(index("Microsoft Windows Virtualization", "6.0", null).openStream("/", "/") instanceof HyperVBackup);

        ListIndex files = index("File", "", null);
        files.add("/data/a.txt", 2, null);
        // On a File set the stream walks the entries under the path, so its first item is
        // /data/a.txt.
        Iterator s = files.openCursorStream("/data", "/data");
        assertTrue(s instanceof RawBackupStream);
        assertEquals("/data/a.txt", ((BackupFileEntry) s.next()).getPath());
    }

    @Test
    void formatsMessageTemplates() {
        // A job context without credentials is enough for formatting.
        JobContext job = new JobContext("job", Locale.ENGLISH);

        // The second key names a reason template whose text appears in parentheses after the main
        // message, and null arguments between the filled ones are allowed.
        assertEquals("Deleting file \"/d/a.txt\" (incorrect checksum 1234)", RemoteBDB.formatMessage(job,
                new MessageTemplate("DELETING_FILE_TPLATE", "DELETE_INCORRECT_CHECKSUM_TPLATE", "/d/a.txt", null, null, "1234")));
        assertEquals("Deleting file \"/d/a.txt\" (orphan checksum file)", RemoteBDB.formatMessage(job,
                new MessageTemplate("DELETING_FILE_TPLATE", "DELETE_ORPHAN_CHECKSUM_REASON_TPLATE", "/d/a.txt")));
        // Arguments fill slots by position: the delta path comes first and the reference path
        // third.
        assertEquals("Delta file \"/d/a.txt.delta\" is corrupted: its reference file \"/d/a.txt\" is missing", RemoteBDB.formatMessage(job,
                new MessageTemplate("BROKEN_LINK_DELTA_TPLATE", "/d/a.txt.delta", null, "/d/a.txt")));
        // A null argument array still renders the template, which ends in a trailing space.
        assertEquals("[*] No writers XML ", RemoteBDB.formatMessage(job, new MessageTemplate("NO_WRITERS_XML_TPLATE", (Object[]) null)));
    }
}
