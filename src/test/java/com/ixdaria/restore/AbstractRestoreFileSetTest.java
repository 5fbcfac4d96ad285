/*
 * Checks AbstractRestoreFileSet through FileSet, which restores every file to one output file.
 * fileSet builds the restore context from a backup set, a ServerContext with its cache under the
 * temp folder, a RestoreOption with an alternate destination and one key, and a cache database
 * file. Tests open a stream per chunk with openStream, write bytes and close with closeStream,
 * passing the chunk and an optional error. They call waitForIdle before checking the output. The
 * last two tests read stored data back through createChunkTask from a BackupSetInfo data folder or
 * its sources function.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The restore file set (AbstractRestoreFileSet): a file's data written through the set's
 * stream goes to a partial file of the output's folder, kept in the set's temp table until all
 * of its bytes came, then renamed onto the output; more bytes than the file holds are a fault;
 * destroying the set drops the partial files of files that never completed.
 */
class AbstractRestoreFileSetTest {

    @TempDir
    Path tmp;

    /**
     * Sixteen bytes; the file entry declares this length, so chunks covering 0 to 10 and 10 to 16
     * complete it.
     */
    private static final byte[] PLAIN = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /** The set's concrete part: every file is taken, its output is out, written through a temp file. */
    static class FileSet extends AbstractRestoreFileSet {
        final File out;

        FileSet(RestoreContext context, File out) {
            super(context);
            this.out = out;
        }

        protected boolean shouldRestore(FileRecord obj) { return true; }

        protected CacheTask createStream(RestoreSourceContext entry) { return createWriter(entry); }

        /**
         * The reader has no chunks and cannot open streams, so the tests feed all data themselves;
         * the monitor's total size is the entry's.
         */
        protected ProgressMonitor getSourceReader(FileEntry entry) {
            ChunkReader reader = new ChunkReader(null, null, null) {
                { restoreFile = entry; }
                protected InputStream openStream(ChunkKey k, String key, boolean rekeyed) { throw new UnsupportedOperationException(); }
                public Iterator openIterator() { return Collections.emptyIterator(); }
                public void release() { }
            };
            return new ProgressMonitor(reader, out) {
                public void process() { }
                public long getTotalSize() { return entry.getTotalSize(); }
                public void release() { }
            };
        }
    }

    private FileSet fileSet(File out) throws Exception {
        return fileSet(out, null);
    }

    /**
     * A null store gives no stored data; the last two tests pass a BackupSetInfo so that
     * createChunkTask has something to read.
     */
    private FileSet fileSet(File out, BackupSetInfo store) throws Exception {
        BackupSet bs = new BackupSet();
        bs.setID("set1");
        bs.setName("Set 1");
        bs.setType("FILE");
        ServerContext restoreSet = new ServerContext(bs, "7", store, new BackupCmdFactory("en", "127.0.0.1", null, null),
            Collections.singletonList("/"), null, Collections.emptyList());
        restoreSet.setCacheDir(tmp.resolve("cache").toFile());
        RestoreOption option = new RestoreOption(restoreSet, "Set 1", new RestoreMode(RestoreDestinationType.ALTERNATE, null), false,
            null, null, null, new RestoreEvent(), new RestoreStatus(), false, "restore", "key", null, false);
        option.addEntries(Collections.singletonList(new EncryptionKey("k")));
        CacheDatabaseFile db = CacheDatabaseFile.open(tmp.resolve("info.rcm").toFile());
        return new FileSet(new RestoreContext(option, db, null, null), out);
    }

    /**
     * Returns a buffer holding PLAIN's bytes from from up to to at its base; for example, data(10,
     * 16) holds the six bytes "abcdef".
     */
    private static DataBuffer data(int from, int to) {
        DataBuffer b = new DataBuffer();
        b.reset(from, to - from);
        System.arraycopy(PLAIN, from, b.getBuffer(), b.getBase(), to - from);
        return b;
    }

    /**
     * Places offset and length in the positions this test relies on and keeps the other arguments
     * fixed.
     */
    private static ChunkInfo chunk(long offset, int length) {
        return new ChunkInfo("7", 5L, 1L, 0L, 0, 0, offset, length, length, false, false, offset, 0L, 7L, false, null, false, null, null, 0L);
    }

    /**
     * The entry's size is PLAIN.length, which sets how many bytes complete the file.
     */
    private static FileEntry entry() {
        FileEntry e = new FileEntry(new BackupFile(5L, "/home/u/a.txt", PLAIN.length, 1_600_000_000_000L));
        e.setJobId("2026-12-12-10-00-00");
        return e;
    }

    @Test
    void aFileWrittenInChunksIsRenamedOntoItsOutputOnceAllOfItCame() throws Exception {
        File out = tmp.resolve("a.txt").toFile();
        FileSet set = fileSet(out);
        FileEntry entry = entry();

        // The tail from 10 to 16 is written first; after closing it, 6 of 16 bytes are in the
        // .partial file, so the output does not exist yet.
        CacheTask first = set.openStream(entry);
        assertNotNull(first);
        File partial = ((IndirectFileWriter) first).getTempFile();
        assertTrue(partial.getName().endsWith(".partial"));
        first.writeChunk(10, data(10, 16));
        set.closeStream(entry, chunk(10, 6), first, null);
        assertFalse(out.exists());

        // A second stream for the same entry adds bytes 0 to 10, which makes 16 of 16, so the
        // partial file is renamed onto the output once the set is idle.
        CacheTask second = set.openStream(entry);
        second.writeChunk(0, data(0, 10));
        set.closeStream(entry, chunk(0, 10), second, null);
        set.waitForIdle();

        assertArrayEquals(PLAIN, Files.readAllBytes(out.toPath()));
        assertFalse(partial.exists());
        set.destroy();
    }

    @Test
    void moreBytesThanTheFileHoldsAreAFaultAndAnUnfinishedFileLeavesNoPartialFile() throws Exception {
        File out = tmp.resolve("a.txt").toFile();
        FileSet set = fileSet(out);
        FileEntry entry = entry();

        CacheTask writer = set.openStream(entry);
        writer.writeChunk(0, data(0, 10));
        File partial = ((IndirectFileWriter) writer).getTempFile();
        // After 10 of 16 bytes, the partial file stays in place.
        set.closeStream(entry, chunk(0, 10), writer, null);
        assertTrue(partial.exists());

        CacheTask again = set.openStream(entry);
        // Another 10-byte chunk would bring the total to 20, more than the 16 the file holds, so
        // closeStream throws.
        assertThrows(RuntimeException.class, () -> set.closeStream(entry, chunk(0, 10), again, null));

        // destroy removes the partial file of the unfinished file, and no output is ever made.
        set.destroy();
        assertFalse(partial.exists());
        assertFalse(out.exists());
    }

    @Test
    void aChunkThatFailedLeavesNeitherTheOutputNorItsPartialFile() throws Exception {
        File out = tmp.resolve("a.txt").toFile();
        FileSet set = fileSet(out);
        FileEntry entry = entry();

        CacheTask writer = set.openStream(entry);
        writer.writeChunk(0, data(0, 10));
        File partial = ((IndirectFileWriter) writer).getTempFile();
        // Closing with an error drops the partial file and makes no output.
        set.closeStream(entry, chunk(0, 10), writer, new java.io.IOException("read failed"));
        set.waitForIdle();

        assertFalse(partial.exists());
        assertFalse(out.exists());
        set.destroy();
    }

    @Test
    void theSourceOfAWholeStoredFileReadsItsDataUntilTheRestoreIsAskedToStop() throws Exception {
        // The data is placed under data/home/u so that the entry's path /home/u/a.txt resolves
        // inside the store's data folder.
        Path data = Files.createDirectories(tmp.resolve("data/home/u"));
        Files.write(data.resolve("a.txt"), PLAIN);
        FileSet set = fileSet(tmp.resolve("a.txt").toFile(), new BackupSetInfo(null, tmp.resolve("data").toFile(), 7L));
        FileEntry entry = entry();

        // A whole stored file comes back as a single chunk, which extractChunkData copies into the
        // buffer.
        ChunkSource source = set.createChunkTask(entry);
        ChunkIterator chunks = source.openIterator();
        ChunkInfo whole = chunks.nextChunk();
        assertFalse(chunks.hasNext());
        DataBuffer buffer = new DataBuffer();
        buffer.reset(0, PLAIN.length);
        source.extractChunkData(whole, set.createOutputBuffer(), buffer);
        assertArrayEquals(PLAIN, java.util.Arrays.copyOfRange(buffer.getBuffer(), buffer.getBase(), buffer.getBase() + PLAIN.length));

        // After requestStop, a newly made chunk task's extract throws InterruptedException instead
        // of reading.
        set.context.session.filter.requestStop();
        ChunkSource stopped = set.createChunkTask(entry);
        assertThrows(InterruptedException.class, () -> stopped.extractChunkData(whole, set.createOutputBuffer(), buffer));
        set.destroy();
    }

    @Test
    void aChunkPastTheEndOfItsStoredDataFailsTheSeekInsteadOfHanging() throws Exception {
        BackupSetInfo store = new BackupSetInfo(null, tmp.resolve("data").toFile(), 7L);
        // Every path reads the 16 bytes, so a chunk at offset 20 lies past the end and the seek
        // fails with this message; the preemptive timeout turns a hang into a failure after 10
        // seconds.
        store.setSources(path -> new java.io.ByteArrayInputStream(PLAIN));
        FileSet set = fileSet(tmp.resolve("a.txt").toFile(), store);
        ChunkSource source = set.createChunkTask(entry());
        DataBuffer buffer = new DataBuffer();
        buffer.reset(0, 4);

        Exception e = assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
            () -> assertThrows(Exception.class, () -> source.extractChunkData(chunk(PLAIN.length + 4, 4), set.createOutputBuffer(), buffer)));
        assertTrue(e.getMessage().startsWith("Fail to seek target position"));
        set.destroy();
    }
}
