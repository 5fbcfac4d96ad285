/*
 * Tests ChunkReader through a subclass that serves one in-memory encrypted chunk instead of backup
 * storage and records each key it is opened with. The keys come from a KeyRequestHandler built on
 * a RestoreOption, which option() fills in the order given. After a key error the reader reopens
 * the chunk with the next key. Other failures, or running out of keys, end the read with an
 * exception. The last test hands a ProgressMonitor to FilesRestoreManager twice to check file
 * counting and that the restore source is reused.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.backup.EncryptingOutputStream;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * Reading chunks through the restore engine's ChunkReader (a wrong key is replaced by the next
 * known one and the chunk read again) and handing a restore task to FilesRestoreManager.
 */
class ChunkReaderTest {

    /**
     * The 21 ASCII bytes of PLAIN set every expected length below.
     */
    private static final byte[] PLAIN = "chunk-data-0123456789".getBytes(StandardCharsets.US_ASCII);

    /**
     * The keys are added in argument order, and the first test shows that is the order the reader
     * tries them. destinationId also names the restore-cache directory that the last test deletes.
     */
    private static RestoreOption option(String destinationId, String... keys) {
        BackupSet bs = new BackupSet();
        bs.setID("set1");
        bs.setName("Set 1");
        bs.setType("FILE");
        ServerContext restoreSet = new ServerContext(bs, destinationId, null, new BackupCmdFactory("en", "127.0.0.1", null, null),
            Collections.singletonList("/"), null, Collections.emptyList());
        RestoreOption option = new RestoreOption(restoreSet, "Set 1", new RestoreMode(RestoreDestinationType.ALTERNATE, null), false,
            null, null, null, new RestoreEvent(), null, false, "restore", "key", null, false);
        List<EncryptionKey> list = new ArrayList<>();
        for (String k : keys)
            list.add(new EncryptionKey(k));
        option.addEntries(list);
        return option;
    }

    /**
     * isEnabled is false, so this logger is off.
     */
    private static final RestoreLogger QUIET = new RestoreLogger() {
        public void logDebug(String debugMsg) { }
        public void logDetail(String detailMsg, String prefix) { }
        public void logMessage(String msg, Object sourceObj) { }
        public void logError(String msg, Throwable err, Object sourceObj) { }
        public long logElapsed(String detailMsg, long startTime, Object sourceObj) { return 0; }
        public boolean isEnabled() { return false; }
    };

    /** A logger that is on: logging must not stop a read. */
    private static final RestoreLogger LOGGING = new RestoreLogger() {
        public void logDebug(String debugMsg) { }
        public void logDetail(String detailMsg, String prefix) { }
        public void logMessage(String msg, Object sourceObj) { }
        public void logError(String msg, Throwable err, Object sourceObj) { }
        public long logElapsed(String detailMsg, long startTime, Object sourceObj) { return 0; }
        public boolean isEnabled() { return true; }
    };

    /** Serves one stored chunk; records the keys it was opened with. */
    static class StoredChunkReader extends ChunkReader {
        final byte[] stored;
        final List<String> opened = new ArrayList<>();
        IOException failure;

        StoredChunkReader(KeyRequestHandler keys, byte[] stored) {
            this(keys, stored, QUIET);
        }

        /**
         * Sets v2File and a FileEntry for a file of PLAIN.length bytes directly on the reader.
         */
        StoredChunkReader(KeyRequestHandler keys, byte[] stored, RestoreLogger logger) {
            super(null, keys, logger);
            this.stored = stored;
            this.v2File = true;
            this.restoreFile = new FileEntry(new BackupFile(1L, "/home/u/a.txt", PLAIN.length, 1000L));
        }

        /**
         * Each attempt is recorded before failure is thrown, so a failed open still shows up in
         * opened. A trailing "*" marks an open with rekeyed set.
         */
        protected InputStream openStream(ChunkKey k, String encryptionKey, boolean rekeyed) throws IOException, InterruptedException {
            opened.add(encryptionKey + (rekeyed ? "*" : ""));
            if (failure != null)
                throw failure;
            return wrapStream(new ByteArrayInputStream(stored), stored.length, encryptionKey);
        }

        public Iterator openIterator() { return Collections.emptyIterator(); }

        public void release() { }
    }

    /**
     * The try-with-resources closes the encrypting stream before toByteArray, so everything it
     * wrote is in stored.
     */
    private static byte[] encrypt(String key) throws IOException {
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (OutputStream out = new EncryptingOutputStream(stored, key)) {
            out.write(PLAIN);
        }
        return stored.toByteArray();
    }

    @Test
    void aWrongKeyIsReplacedAndTheChunkReadAgain() throws Exception {
        // "wrong" comes first in the key list, but the data is encrypted under "secret".
        StoredChunkReader reader = new StoredChunkReader(new KeyRequestHandler(option("7", "wrong", "secret")), encrypt("secret"));
        assertTrue(reader.isFirstChunk());
        byte[] buf = new byte[4 + PLAIN.length];

        // The data is read into buf starting at index 4, so the first four bytes stay unused.
        int n = reader.readChunk(new ChunkKey("a", 0, PLAIN.length), buf, 4);

        assertEquals(PLAIN.length, n);
        assertArrayEquals(PLAIN, Arrays.copyOfRange(buf, 4, buf.length));
        // The first open used "wrong", and the retry used "secret" with rekeyed set.
        assertEquals(Arrays.asList("wrong", "secret*"), reader.opened);
        // The first successful read clears the first-chunk state.
        assertFalse(reader.isFirstChunk());
    }

    @Test
    void aChunkIsReadWhileTheLoggerIsOn() throws Exception {
        StoredChunkReader reader = new StoredChunkReader(new KeyRequestHandler(option("7", "secret")), encrypt("secret"), LOGGING);
        byte[] buf = new byte[PLAIN.length];

        assertEquals(PLAIN.length, reader.readChunk(new ChunkKey("a", 0, PLAIN.length), buf, 0));
        assertArrayEquals(PLAIN, buf);
    }

    @Test
    void failuresThatAreNotKeyErrorsAndAnExhaustedKeyListStopTheRead() throws Exception {
        StoredChunkReader reader = new StoredChunkReader(new KeyRequestHandler(option("7", "secret")), encrypt("secret"));
        // An IOException that is not a key error stops the read with ReadFailureException, without
        // trying another key.
        reader.failure = new IOException("disk unplugged");
        assertThrows(ReadFailureException.class, () -> reader.readChunk(new ChunkKey("a", 0, PLAIN.length), new byte[64], 0));
        // No chunk was read, so the reader is still on its first chunk.
        assertTrue(reader.isFirstChunk());

        // Its only key fails and there is no next key, so the read ends with
        // IncorrectKeyException.
        StoredChunkReader wrongOnly = new StoredChunkReader(new KeyRequestHandler(option("7", "wrong")), encrypt("secret"));
        assertThrows(IncorrectKeyException.class, () -> wrongOnly.readChunk(new ChunkKey("a", 0, PLAIN.length), new byte[64], 0));
    }

    @Test
    void aFileIsCountedOnItsFirstChunkOnly() throws Exception {
        // A random id gives each run its own restore-cache directory, which the finally block
        // deletes.
        String destinationId = "test-" + UUID.randomUUID();
        RestoreOption option = option(destinationId, "secret");
        StoredChunkReader reader = new StoredChunkReader(new KeyRequestHandler(option), encrypt("secret"));
        List<RestoreCacheManager> sources = new ArrayList<>();
        // Each run records the restore source it was given and reads the same chunk once.
        ProgressMonitor task = new ProgressMonitor(reader) {
            public void process() throws IOException {
                sources.add(restoreSource);
                try {
                    reader.readChunk(new ChunkKey("a", 0, PLAIN.length), new byte[64], 0);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            public long getTotalSize() { return PLAIN.length; }
            public void release() { }
        };
        FilesRestoreManager manager = new FilesRestoreManager(option, 2) {
            protected boolean filter(RestoreItemInfo rf) { return true; }
        };
        try {
            // The same task is restored twice to compare the two runs.
            manager.doRestore(task, true);
            manager.doRestore(task, true);
        } finally {
            manager.destroy();
            FileUtils.deleteDirectory(new File(System.getProperty("java.io.tmpdir"), "restore-cache/" + destinationId));
        }

        // Two chunk reads count one file and 21 bytes, because only the read of the first chunk
        // counts the file.
        assertEquals(1, option.progressCounter.getFileCount());
        assertEquals(PLAIN.length, option.progressCounter.getByteCount());
        assertEquals(2, sources.size());
        // Both runs were given the same non-null restore source.
        assertTrue(sources.get(0) != null && sources.get(0) == sources.get(1));
    }
}
