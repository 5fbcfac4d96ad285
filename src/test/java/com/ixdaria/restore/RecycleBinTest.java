package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.LocalDiskConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A destination's recycle bin (RecycleBin) over the restore engine's storage layer: deleted
 * entries are recorded once, kept for the retention period and then removed from the storage.
 */
class RecycleBinTest {

    @TempDir
    Path tmp;

    /** The recycle bin table of a destination index, in SQLite. */
    static class Index implements CloudFileSystem {
        final Connection con;

        Index() throws SQLException {
            con = DriverManager.getConnection("jdbc:sqlite::memory:");
            con.createStatement().execute("CREATE TABLE recycle (dest INTEGER, parent TEXT, name TEXT, type INTEGER, time INTEGER,"
                    + " size INTEGER, days INTEGER, PRIMARY KEY (dest, parent, name, type))");
        }

        public boolean isRecycleBinEnabled() { return true; }

        public boolean addToRecycleBin(RecycleBinRecord r) {
            try (PreparedStatement ps = con.prepareStatement("INSERT OR IGNORE INTO recycle VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setLong(1, r.getDestinationId());
                ps.setString(2, r.getParentPath());
                ps.setString(3, r.getName());
                ps.setInt(4, r.getObjectType());
                ps.setLong(5, r.getDeletedByJobTime());
                ps.setLong(6, r.getFileSize());
                ps.setInt(7, r.getDeleteDelayDays());
                // True only when a row was actually inserted; false for a duplicate.
                return ps.executeUpdate() == 1;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public RecycleBinRecord findInRecycleBin(long dest, String parent, String name, int type) throws DatabaseException {
            try (PreparedStatement ps = con.prepareStatement("SELECT * FROM recycle WHERE dest = ? AND parent = ? AND name = ? AND type = ?")) {
                ps.setLong(1, dest);
                ps.setString(2, parent);
                ps.setString(3, name);
                ps.setInt(4, type);
                ResultSet rs = ps.executeQuery();
                // Null when the entry is not in the bin.
                return rs.next() ? RecycleBinRecord.fromResultSet(rs) : null;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public RecycleBinRecordIterator listRecycleBinRecords(long dest, long upToTime) throws DatabaseException {
            try {
                // The statement is not closed here; it is handed to the iterator together with its
                // results.
                PreparedStatement ps = con.prepareStatement("SELECT * FROM recycle WHERE dest = ? AND time <= ?");
                ps.setLong(1, dest);
                ps.setLong(2, upToTime);
                return new RecycleBinRecordIterator(ps.executeQuery(), ps, null);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        public void removeFromRecycleBin(long dest, String parent, String name, int type) {
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM recycle WHERE dest = ? AND parent = ? AND name = ? AND type = ?")) {
                ps.setLong(1, dest);
                ps.setString(2, parent);
                ps.setString(3, name);
                ps.setInt(4, type);
                ps.executeUpdate();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void aRecycledFileIsKeptForItsRetentionAndThenRemoved() throws Exception {
        File top = tmp.resolve("top").toFile();
        File data = new File(top, "set/old.bin");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[5]);
        File work = tmp.resolve("work").toFile();
        work.mkdirs();
        CloudManager store = CloudManager.createWithConcurrency(new LocalDiskConfig("dest", top.getPath()), work,
                CloudManager.newConcurrencyManager(), new CloudLogger(), null, null, null);
        Index index = new Index();
        List<String> log = new ArrayList<>();
        BackupRunContext run = new BackupRunContext() {
            public void logInfo(String message) { log.add(message); }
            public void logDetail(String message) { }
            public void addLogEntry(LogEntry entry) { }
        };
        // 30 is the retention in days that the purge below is checked against.
        RecycleBin bin = new RecycleBin(store, run, System.currentTimeMillis(), 7L, true, 30, 0) {
            protected CloudFileSystem getDatabase() { return index; }
        };
        // The size, 5, matches the 5 bytes written to old.bin.
        FileEntry2 entry = new FileEntry2("old.bin", FileSystemObjectType.FILE, 0, 5, -1, false, false);

        assertTrue(bin.recycle("set", "old.bin", entry));
        // Recycling the same entry twice still returns true, but it is recorded and counted once
        // (5 bytes, count 1), and the second call logs "Already recycled before".
        assertTrue(bin.recycle("set", "old.bin", entry));
        assertTrue(bin.contains("set", "old.bin", entry));
        assertEquals(5, bin.takeRecycledBytes());
        assertEquals(1, bin.takeRecycledCount());
        assertTrue(log.get(1).startsWith("Already recycled before"), log.toString());

        // purge(false) keeps entries still within their retention, so the data stays.
        PurgeResult kept = bin.purge(false); // within its 30 days
        assertEquals(0, kept.getCount());
        assertTrue(data.exists());

        // purge(true) removes the entry anyway: its data is deleted from the storage and its
        // record from the bin.
        PurgeResult purged = bin.purge(true);
        assertEquals(1, purged.getCount());
        assertEquals(5, purged.getBytes());
        assertFalse(data.exists());
        assertFalse(bin.contains("set", "old.bin", entry));
        store.shutdown();
    }
}
