/*
 * Builds a small SQLite index describing two files in one folder, runs ChunkedFileRestoreTask
 * against a recording Host, and checks which host calls it makes and in what order. The Host, a
 * ChunkedRestoreContext, turns each restore step into a string ("full id", "chunk id@offset",
 * "whole id") and keeps every logged error, while it lists blocks from the real BackupSetInfo. The
 * task's choice and ordering of steps is therefore the only thing under test. store() opens the
 * connection that the tests and close() share.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How the restore engine restores one file from the versions its index keeps
 * (ChunkedFileRestoreTask): a file kept only whole is restored without chunks; a chunked file
 * with a whole (v2) version has that version written first, then each of its chunks in order;
 * two whole versions are an error.
 */
class ChunkedFileRestoreTaskTest {

    /**
     * JUnit gives each test a fresh folder, so the CREATE TABLE statements in store() never meet
     * tables left by another test.
     */
    @TempDir
    java.nio.file.Path tmp;

    /**
     * Opened by store() and kept so a test can add rows after the common ones and so close() can
     * release it.
     */
    private Connection index;

    @AfterEach
    void close() throws Exception {
        // Still null when a test fails before store() has run.
        if (index != null) index.close();
    }

    /** /home/u/a.txt: a whole version (5) and a chunked one (6, chunks 1 and 2); /home/u/b.txt: whole only (7). */
    private BackupSetInfo store(boolean secondWholeVersion) throws Exception {
        // The SQLite JDBC driver creates index.db on this first connection.
        index = DriverManager.getConnection("jdbc:sqlite:" + tmp.resolve("index.db"));
        try (Statement st = index.createStatement()) {
            st.execute("CREATE TABLE dirPath (id INTEGER PRIMARY KEY, path TEXT)");
            st.execute("CREATE TABLE file (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, size INTEGER, last_modified INTEGER)");
            st.execute("CREATE TABLE blockFile (id INTEGER PRIMARY KEY, backup_by_job INTEGER, block_seq INTEGER, chunk_no INTEGER,"
                + " block_encrypt INTEGER, shared_block INTEGER)");
            st.execute("CREATE TABLE chunk (id INTEGER PRIMARY KEY, block_id INTEGER, offset INTEGER, length INTEGER, original_length INTEGER, crypto INTEGER)");
            st.execute("CREATE TABLE fileChunkMap (file_id INTEGER, chunk_id INTEGER)");
            st.execute("INSERT INTO dirPath VALUES (1, '/home/u')");
            // Rows 5 and 6 share a name and a parent folder and differ in last_modified; only 6
            // gets fileChunkMap rows below.
            st.execute("INSERT INTO file VALUES (5, 1, 'a.txt', 26, 1000)");
            st.execute("INSERT INTO file VALUES (6, 1, 'a.txt', 26, 2000)");
            st.execute("INSERT INTO file VALUES (7, 1, 'b.txt', 4, 1000)");
            // A third row named a.txt, also without chunk rows, is the second whole version that
            // the last test expects to be rejected.
            if (secondWholeVersion)
                st.execute("INSERT INTO file VALUES (8, 1, 'a.txt', 26, 3000)");
            st.execute("INSERT INTO blockFile VALUES (3, 2, 0, 0, 0, 0)");
            // The chunks are inserted out of id order, chunk 2 (block offset 10, 16 bytes) before
            // chunk 1 (offset 0, 10 bytes), so the expected order cannot come from insertion
            // order; together they cover the 26 bytes of a.txt.
            st.execute("INSERT INTO chunk VALUES (2, 3, 10, 16, 16, 0)");
            st.execute("INSERT INTO chunk VALUES (1, 3, 0, 10, 10, 0)");
            // Map rows are also inserted in reverse order.
            st.execute("INSERT INTO fileChunkMap VALUES (6, 2)");
            st.execute("INSERT INTO fileChunkMap VALUES (6, 1)");
        }
        // The store reads through this same connection; no data files are written, because the
        // host never opens a stream.
        return new BackupSetInfo(index, tmp.toFile(), 7L);
    }

    /** Records what the task asks of its host. */
    static class Host extends ChunkedRestoreContext {
        final BackupSetInfo store;
        /**
         * Steps in the order the task asked for them.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * Everything the task passed to logError.
         */
        final List<Throwable> errors = new ArrayList<>();

        Host(BackupSetInfo store) { this.store = store; }

        /**
         * The monitor wraps a ChunkReader whose openStream throws and whose iterator is empty, so
         * no file data can be read through it; only its total size, taken from the entry, is real.
         */
        protected ProgressMonitor getFileInfo(FileEntry file) {
            // The instance initializer sets the reader's restoreFile to the entry being restored.
            ChunkReader reader = new ChunkReader(store, null, null) {
                { restoreFile = file; }
                protected InputStream openStream(ChunkKey k, String key, boolean rekeyed) { throw new UnsupportedOperationException(); }
                public Iterator openIterator() { return Collections.emptyIterator(); }
                public void release() { }
            };
            return new ProgressMonitor(reader, null) {
                public void process() { }
                public long getTotalSize() { return file.getTotalSize(); }
                public void release() { }
            };
        }
        /**
         * Does nothing, so the null sources returned below are never consumed.
         */
        protected void writeChunks(ChunkSource task, ResultHandler callback) { }
        protected void restoreWithoutChunks(FileEntry file) { steps.add("whole " + file.getFileId()); }
        protected boolean useSequentialWrite(FileEntry file) { return false; }
        /**
         * Records which whole version the task chose as the base; for a.txt the first test expects
         * file 5.
         */
        protected ChunkSource getFullFileSource(FileEntry source) { steps.add("full " + source.getFileId()); return null; }
        protected ChunkSource getChunkSource(BlockInfo block, FileEntry destination) {
            // The file offset is the chunk's place in the restored file, which need not match its
            // offset inside the block.
            steps.add("chunk " + block.getChunkId() + "@" + block.getFileOffset());
            return null;
        }
        /**
         * Blocks come from the real index rows, so ordering and file offsets are those
         * BackupSetInfo.listBlocks works out; seek is ignored.
         */
        protected ChunkFileIterator getChunkIterator(FileEntry source, boolean seek) throws DatabaseException {
            return new ChunkFileIterator(store.listBlocks(source));
        }
        public void logError(Throwable ex) { errors.add(ex); }
        public void logInfo(String msg) { }
        public void logDebug(String msg) { }
        public void logPair(String key, String value) { }
        /**
         * Neither stopped nor failed, so the task runs its steps to the end.
         */
        public boolean isStopped() { return false; }
        public boolean hasFailed() { return false; }
    }

    /**
     * The last-modified time is fixed at 2000; only the id, path and size come from the caller.
     */
    private static FileEntry entry(long id, String path, long size) {
        return new FileEntry(new BackupFile(id, path, size, 2000L));
    }

    @Test
    void aChunkedFileHasItsWholeVersionWrittenFirstThenEachChunk() throws Exception {
        BackupSetInfo store = store(false);
        Host host = new Host(store);
        new ChunkedFileRestoreTask(host, entry(6, "/home/u/a.txt", 26)).run();
        // Trace: whole version 5 first, then chunk 1 at file offset 0 (10 bytes), then chunk 2 at
        // 0 + 10 = 10.
        assertEquals(Arrays.asList("full 5", "chunk 1@0", "chunk 2@10"), host.steps);
        assertTrue(host.errors.isEmpty());

        // A fresh Host on the same store; b.txt (id 7) has no chunk rows and no other version, so
        // only restoreWithoutChunks is expected.
        Host whole = new Host(store);
        new ChunkedFileRestoreTask(whole, entry(7, "/home/u/b.txt", 4)).run();
        assertEquals(Collections.singletonList("whole 7"), whole.steps);
    }

    /** /home/u/c.txt: 4 bytes at offset 26 of block 3, then 6 bytes at offset 0 of block 4. */
    @Test
    void aFileWhoseChunksLieInTwoBlocksIsRestoredBlockAfterBlock() throws Exception {
        BackupSetInfo store = store(false);
        try (Statement st = index.createStatement()) {
            // c.txt is 10 bytes, the sum of the two chunk lengths below (4 + 6).
            st.execute("INSERT INTO file VALUES (9, 1, 'c.txt', 10, 1000)");
            // Block 4 has block_seq 1, after block 3 at block_seq 0.
            st.execute("INSERT INTO blockFile VALUES (4, 2, 1, 0, 0, 0)");
            // Chunk 3 sits at offset 26 of block 3, just past the 26 bytes that chunks 1 and 2
            // already take there.
            st.execute("INSERT INTO chunk VALUES (3, 3, 26, 4, 4, 0)");
            st.execute("INSERT INTO chunk VALUES (4, 4, 0, 6, 6, 0)");
            // Map rows again in reverse order.
            st.execute("INSERT INTO fileChunkMap VALUES (9, 4)");
            st.execute("INSERT INTO fileChunkMap VALUES (9, 3)");
        }
        Host host = new Host(store);
        new ChunkedFileRestoreTask(host, entry(9, "/home/u/c.txt", 10)).run();
        // File offsets are running sums of chunk lengths, not block offsets: chunk 3 at 0 although
        // it sits at 26 in its block, chunk 4 at 0 + 4 = 4; with only one version of c.txt there
        // is no "full" step.
        assertEquals(Arrays.asList("chunk 3@0", "chunk 4@4"), host.steps);
        assertTrue(host.errors.isEmpty());
    }

    @Test
    void twoWholeVersionsOfOneFileAreAnError() throws Exception {
        // store(true) adds version 8, a second a.txt without chunks.
        Host host = new Host(store(true));
        new ChunkedFileRestoreTask(host, entry(6, "/home/u/a.txt", 26)).run();
        // The task is expected to stop before any step, not to restore from one of the two
        // versions.
        assertTrue(host.steps.isEmpty());
        assertEquals(1, host.errors.size());
        assertTrue(host.errors.get(0).getMessage().contains("More than 1 v2 full file"));
    }
}
