/*
 * Builds a RestoreSourceContext around a ProgressMonitor whose reader never reads, then feeds
 * DataBuffer slices of a 16-byte text to RandomAccessFileWriter, OutputFileWriter and a
 * SizedDirectWriter subclass. The tests check the bytes written, when a writer counts as complete,
 * the error for too many bytes, and whether output is kept and the source marked completed. The
 * direct writer's output is caught in memory by overriding getRestoreWriter, so no file is
 * involved there.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The restore engine's output writers: chunks of a restored file written at their offsets
 * in any order by RandomAccessFileWriter, the completion rule of OutputFileWriter, the end of an
 * item (the output takes the entry's time, the source counts as completed), and the in-memory
 * direct writer (SizedDirectWriter) that hands a small file on whole once all of it has come.
 */
class OutputFileWriterTest {

    @TempDir
    Path tmp;

    /**
     * 16 bytes, split in the tests as 0 to 10 and 10 to 16.
     */
    private static final byte[] PLAIN = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /**
     * The output file is given to the ProgressMonitor; the direct-writer tests pass null, since
     * they write no file.
     */
    private RestoreSourceContext item(File out, FileEntry entry) {
        BackupSet bs = new BackupSet();
        bs.setID("set1");
        bs.setName("Set 1");
        bs.setType("FILE");
        ServerContext restoreSet = new ServerContext(bs, "7", null, new BackupCmdFactory("en", "127.0.0.1", null, null),
            Collections.singletonList("/"), null, Collections.emptyList());
        RestoreOption option = new RestoreOption(restoreSet, "Set 1", new RestoreMode(RestoreDestinationType.ALTERNATE, null), false,
            null, null, null, new RestoreEvent(), null, false, "restore", "key", null, false);
        // No store is given, and openStream throws, so the writers get data only through the
        // tests' write calls.
        ChunkReader reader = new ChunkReader(null, null, null) {
            { restoreFile = entry; }
            protected InputStream openStream(ChunkKey k, String key, boolean rekeyed) { throw new UnsupportedOperationException(); }
            public Iterator openIterator() { return Collections.emptyIterator(); }
            public void release() { }
        };
        ProgressMonitor monitor = new ProgressMonitor(reader, out) {
            public void process() { }
            public long getTotalSize() { return entry.getTotalSize(); }
            public void release() { }
        };
        return new RestoreSourceContext(option, entry, monitor);
    }

    /**
     * For chunk(10, 16) the buffer holds the 6 bytes "abcdef", copied in at the buffer's base
     * after reset with the start and the length.
     */
    private static DataBuffer chunk(int from, int to) {
        DataBuffer b = new DataBuffer();
        b.reset(from, to - from);
        System.arraycopy(PLAIN, from, b.getBuffer(), b.getBase(), to - from);
        return b;
    }

    @Test
    void chunksWrittenInAnyOrderMakeTheWholeFile() throws Exception {
        File out = tmp.resolve("a.txt").toFile();
        FileEntry entry = new FileEntry(new BackupFile(5L, "/home/u/a.txt", PLAIN.length, 1_600_000_000_000L));
        RestoreSourceContext item = item(out, entry);
        RandomAccessFileWriter writer = new RandomAccessFileWriter(item, true);

        writer.open();
        // The later range first: with bytes 0 to 10 still missing the file is not complete.
        writer.write(10, chunk(10, 16));
        assertFalse(writer.isComplete());
        // Now 10 + 6 = 16 bytes, the whole entry, so the writer counts as complete.
        writer.write(0, chunk(0, 10));
        assertTrue(writer.isComplete());
        writer.close();
        // finish() comes after close(); the checks below expect the entry's last-modified time on
        // the file and the source marked completed.
        writer.finish();

        assertArrayEquals(PLAIN, Files.readAllBytes(out.toPath()));
        assertEquals(1_600_000_000_000L, out.lastModified());
        assertTrue(item.getSource().isCompleted());
        assertEquals(100, item.getSource().getPercentage());
        // the two written ranges are one once merged
        assertEquals(Collections.singletonMap(0L, 16L), writer.mergeBlocks(true));
    }

    /** A direct writer whose restore writer keeps what it is handed. */
    static class Collected extends SizedDirectWriter {
        /**
         * Stays null until the restore writer is handed the file.
         */
        byte[] written;

        Collected(RestoreSourceContext item, long size) {
            // A handler that allows every task and file and never stops or fails.
            super(new RestoreHandler() {
                protected boolean isTaskEnabled(RestoreSourceContext task) { return true; }
                protected boolean isFileAllowed(File tempFile) { return true; }
                protected void prepareTask(RestoreSourceContext task) { }
                protected ChunkFileIterator openChunks(FileEntry entry) { return null; }
                public void logError(Throwable ex) { }
                public void logInfo(String msg) { }
                public void logDebug(String msg) { }
                public void logPair(String key, String value) { }
                public boolean isStopped() { return false; }
                public boolean hasFailed() { return false; }
            }, item, size);
        }

        /**
         * The whole file handed on is read into written; an IOException is rethrown unchecked.
         */
        protected RestoreFileWriter getRestoreWriter() {
            return new RestoreFileWriter() {
                protected void writeFile(ProgressMonitor source, InputStream in) {
                    try {
                        written = in.readAllBytes();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
        }
    }

    @Test
    void aDirectWriterHandsTheFileOnWholeOnlyWhenAllOfItCame() throws Exception {
        FileEntry entry = new FileEntry(new BackupFile(7L, "/mail/m1.eml", PLAIN.length, 1000L));
        RestoreSourceContext item = item(null, entry);
        Collected writer = new Collected(item, PLAIN.length);
        // Both ranges, 16 bytes in all, arrive out of order, yet nothing is handed on before
        // close().
        writer.writeChunk(10, chunk(10, 16));
        writer.writeChunk(0, chunk(0, 10));
        assertNull(writer.written);
        writer.close();
        // close() hands the 16 bytes on whole, in file order.
        assertArrayEquals(PLAIN, writer.written);
        assertTrue(writer.isCommitted());

        Collected tooLong = new Collected(item(null, entry), 10);
        // A 16-byte chunk for a 10-byte writer is expected to throw.
        assertThrows(RuntimeException.class, () -> tooLong.writeChunk(0, chunk(0, 16)));
        tooLong.close();
        // After the failed write, close() hands nothing on and commits nothing.
        assertNull(tooLong.written);
        assertFalse(tooLong.isCommitted());
    }

    @Test
    void moreBytesThanTheEntryHoldsFailTheItemAndDropItsOutput() throws Exception {
        File out = tmp.resolve("b.txt").toFile();
        // The entry claims 10 bytes while the test writes 16.
        FileEntry entry = new FileEntry(new BackupFile(6L, "/home/u/b.txt", 10, 1000L));
        RestoreSourceContext item = item(out, entry);
        OutputFileWriter writer = new OutputFileWriter(item, false);

        writer.open();
        writer.write(0, chunk(0, 16));

        // The writer counts as complete and records the error instead of throwing.
        assertTrue(writer.isComplete());
        assertTrue(writer.hasError());
        assertTrue(writer.getError().getMessage().contains("Expected file size = 10, actual restore size = 16"));
        writer.close();
        writer.finish();
        // After finish() the output file is gone and the source is not marked completed.
        assertFalse(out.exists());
        assertFalse(item.getSource().isCompleted());
    }
}
