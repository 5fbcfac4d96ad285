/*
 * Builds a SQLite index for one 26-byte file stored as two chunks in one block, writes its stored
 * bytes into a local destination folder, and asks a RestoreCacheManager for single chunks, reading
 * each result from a ChunkOfferQueue. V2 requests go through DirectRestoreTask with the manager's
 * V2 file source, V3 requests through GroupedRestoreTask with its bak source. Decryption keys come
 * from a KeyRequestHandler built over a RestoreOption. A good chunk comes back as a
 * BufferedChunkItem holding the plain bytes, a failure as a FailedChunkItem with its cause. Each
 * test creates manager and index, and close() releases them.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ixdaria.backup.EncryptingOutputStream;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.support.AcceptAllRestoreFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data downloads of the restore engine: V2, a backed-up file stored in a local
 * destination, its chunks listed in the set's index, read through DirectRestoreTask,
 * V2DataDownloadTask and FileDataSource into the restore cache; V3, chunks of a bak file read
 * through GroupedRestoreTask, V3LocalDataDownloadTask and LocalGroupStream.
 */
class DataDownloadTest {

    /**
     * Holds index.db, the destination tree and the cache folder given to each RestoreCacheManager.
     */
    @TempDir
    Path tmp;

    /**
     * Created in each test only after store(), so the index and stored files exist first.
     */
    private RestoreCacheManager manager;
    private Connection index;

    /**
     * Accepts everything; shared by the manager and every queue.
     */
    private static final RestoreFilter2 ALL = new AcceptAllRestoreFilter();

    @AfterEach
    void close() throws Exception {
        if (manager != null) manager.destroy();
        if (index != null) index.close();
    }

    /** The file /home/u/a.txt of job 1, stored as one block file of two chunks (offsets 0 and 10). */
    private BackupSetInfo store(byte[] stored, boolean writeData) throws Exception {
        index = DriverManager.getConnection("jdbc:sqlite:" + tmp.resolve("index.db"));
        try (Statement st = index.createStatement()) {
            st.execute("CREATE TABLE dirPath (id INTEGER PRIMARY KEY, path TEXT)");
            // Unlike the chunked-restore test, the file table here also carries the job columns;
            // file 5 is backed up by and in job 1.
            st.execute("CREATE TABLE file (id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, size INTEGER, last_modified INTEGER,"
                + " backup_by_job INTEGER, backup_in_job INTEGER, ext_type TEXT, type INTEGER)");
            st.execute("CREATE TABLE blockFile (id INTEGER PRIMARY KEY, backup_by_job INTEGER, block_seq INTEGER, chunk_no INTEGER,"
                + " block_encrypt INTEGER, shared_block INTEGER)");
            st.execute("CREATE TABLE chunk (id INTEGER PRIMARY KEY, block_id INTEGER, offset INTEGER, length INTEGER, original_length INTEGER,"
                + " crypto INTEGER, restore_drill_status INTEGER, restore_drill_status_reason INTEGER, restore_drill_job INTEGER)");
            st.execute("CREATE TABLE fileChunkMap (file_id INTEGER, chunk_id INTEGER)");
            st.execute("INSERT INTO dirPath VALUES (1, '/home/u')");
            st.execute("INSERT INTO file VALUES (5, 1, 'a.txt', 26, 1000, 1, 1, '', 0)");
            // Block 3 belongs to job 1, the same job as file 5.
            st.execute("INSERT INTO blockFile VALUES (3, 1, 0, 0, 0, 0)");
            // Chunk 1 covers bytes 0 to 10 and chunk 2 bytes 10 to 26, with length equal to
            // original_length in both.
            st.execute("INSERT INTO chunk VALUES (1, 3, 0, 10, 10, 0, 0, 0, 0)");
            st.execute("INSERT INTO chunk VALUES (2, 3, 10, 16, 16, 0, 0, 0, 0)");
            st.execute("INSERT INTO fileChunkMap VALUES (5, 1)");
            st.execute("INSERT INTO fileChunkMap VALUES (5, 2)");
        }
        // The stored copy goes under this folder at the backed-up path without its leading slash.
        File dataDir = tmp.resolve("dest/set1/blocks/job1").toFile();
        // With writeData false nothing is written and the folder is not even created; the
        // missing-file test and the bak test rely on this.
        if (writeData) {
            File f = new File(dataDir, "home/u/a.txt");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), stored);
        }
        // The data folder is handed to the store with the index connection.
        return new BackupSetInfo(index, dataDir, 7L);
    }

    /**
     * Builds the least context a KeyRequestHandler needs; of all of it only the key passed in
     * varies between tests.
     */
    private KeyRequestHandler keys(BackupSetInfo store, String key) {
        BackupSet bs = new BackupSet();
        bs.setID("set1");
        bs.setName("Set 1");
        bs.setType("FILE");
        // The set id "set1" matches the folder name used in store(), and /home/u is the only
        // selected path.
        ServerContext restoreSet = new ServerContext(bs, "7", store, new BackupCmdFactory("en", "127.0.0.1", null, null),
            Collections.singletonList("/home/u"), null, Collections.emptyList());
        RestoreOption option = new RestoreOption(restoreSet, "Set 1", new RestoreMode(RestoreDestinationType.ALTERNATE, null), false,
            null, null, null, new RestoreEvent(), null, false, "restore", "key", null, false);
        // This is the key the handler offers when the stored data is decrypted.
        option.addEntries(Collections.singletonList(new EncryptionKey(key)));
        return new KeyRequestHandler(option);
    }

    /**
     * A ChunkInfo for file 5; offset and length each appear in two places, matching index rows
     * where the block offset equals the place in the file and length equals original_length.
     */
    private static ChunkInfo chunk(long chunkId, long offset, int length) {
        return new ChunkInfo("idx", 5L, chunkId, 1L, 0, 0, offset, length, length, false, false, offset, 0L, 7L, false, null, false,
            null, null, 0L);
    }

    private DataChunk request(BackupSetInfo store, KeyRequestHandler keys, ChunkInfo c) throws Exception {
        FileEntry file = new FileEntry(new BackupFile(5L, "/home/u/a.txt", 26L, 1000L));
        // A new queue for each request, so pollChunk sees only this request's chunk.
        ChunkOfferQueue queue = new ChunkOfferQueue(ALL);
        // As the restore streams do: a busy or full task list is waited out and the request made again.
        for (;;) {
            // The loop ends only once requestData accepts the task; any exception other than
            // AbortableException leaves the method.
            try {
                // Each request builds its own DirectRestoreTask for the chunk, all reading through
                // the manager's one V2 file source.
                manager.requestData(new DirectRestoreTask(c, store, keys, file, manager.getV2FileSource()), queue);
                return queue.pollChunk();
            } catch (AbortableException busy) {
                busy.await();
            }
        }
    }

    /**
     * 26 ASCII bytes, matching file 5's size and the two chunks of 10 and 16 bytes.
     */
    private static final byte[] PLAIN = "0123456789abcdefghijklmnop".getBytes(StandardCharsets.US_ASCII);

    @Test
    void encryptedFileIsReadChunkByChunkThroughTheCache() throws Exception {
        // The stored form is the plain text written through EncryptingOutputStream with the key
        // "secret", which keys() also hands the handler.
        java.io.ByteArrayOutputStream stored = new java.io.ByteArrayOutputStream();
        try (OutputStream out = new EncryptingOutputStream(stored, "secret")) {
            out.write(PLAIN);
        }
        BackupSetInfo store = store(stored.toByteArray(), true);
        KeyRequestHandler keys = keys(store, "secret");
        // The temp folder also serves as the cache folder.
        manager = new RestoreCacheManager(tmp.toFile(), null, ALL, false);

        DataChunk first = request(store, keys, chunk(1, 0, 10));
        // Only the first getSize() bytes of the buffer count, hence the copyOf before comparing
        // with bytes 0 to 10.
        assertArrayEquals(Arrays.copyOfRange(PLAIN, 0, 10), Arrays.copyOf(((BufferedChunkItem) first).getData(), first.getSize()));

        // The second chunk was read ahead for the selected file and is served from the cache.
        DataChunk second = request(store, keys, chunk(2, 10, 16));
        // Bytes 10 to 26, the second chunk.
        assertArrayEquals(Arrays.copyOfRange(PLAIN, 10, 26), Arrays.copyOf(((BufferedChunkItem) second).getData(), second.getSize()));
    }

    @Test
    void wrongKeyWithoutKeyDialogFailsTheChunk() throws Exception {
        // The stored form of EncryptingOutputStream, with a fixed IV so the wrong key's padding
        // check fails the same way every run.
        byte[] iv = new byte[16];
        // The AES key is the SHA-256 digest of "secret", 32 bytes.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8)), "AES"),
            new IvParameterSpec(iv));
        java.io.ByteArrayOutputStream stored = new java.io.ByteArrayOutputStream();
        // The 16-byte IV is written first, followed by the ciphertext.
        stored.write(iv);
        stored.write(c.doFinal(PLAIN));
        BackupSetInfo store = store(stored.toByteArray(), true);
        // The handler offers "wrong", not "secret".
        KeyRequestHandler keys = keys(store, "wrong");
        manager = new RestoreCacheManager(tmp.toFile(), null, ALL, false);

        DataChunk result = request(store, keys, chunk(2, 10, 16));
        // The chunk is expected back as a FailedChunkItem whose cause is IncorrectKeyException,
        // not as a thrown error.
        assertInstanceOf(IncorrectKeyException.class, ((FailedChunkItem) result).getCause());
    }

    @Test
    void missingStoredFileFailsTheChunk() throws Exception {
        // writeData false: no file at home/u/a.txt under the data folder.
        BackupSetInfo store = store(new byte[0], false);
        KeyRequestHandler keys = keys(store, "secret");
        manager = new RestoreCacheManager(tmp.toFile(), null, ALL, false);

        DataChunk result = request(store, keys, chunk(1, 0, 10));
        // A missing stored file is expected to fail the chunk with a RestoreCauseException cause.
        assertInstanceOf(RestoreCauseException.class, ((FailedChunkItem) result).getCause());
    }

    @Test
    void groupedChunksAreReadFromTheirBakFile() throws Exception {
        java.io.ByteArrayOutputStream stored = new java.io.ByteArrayOutputStream();
        try (OutputStream out = new EncryptingOutputStream(stored, "secret")) {
            out.write(PLAIN);
        }
        // No plain copy is written, so the chunks can only come from the bak file.
        BackupSetInfo store = store(new byte[0], false);
        // The same relative path, bak/3.bak, is named in each ChunkInfo below.
        File bak = tmp.resolve("dest/set1/blocks/job1/bak/3.bak").toFile();
        bak.getParentFile().mkdirs();
        Files.write(bak.toPath(), stored.toByteArray());
        KeyRequestHandler keys = keys(store, "secret");
        manager = new RestoreCacheManager(tmp.toFile(), null, ALL, false);

        // Each row is {chunk id, offset, length}: {1, 0, 10} and {2, 10, 16}.
        for (long[] c : new long[][] { { 1, 0, 10 }, { 2, 10, 16 } }) {
            ChunkInfo info = new ChunkInfo("idx", 5L, c[0], 1L, 0, 0, c[1], (int) c[2], (int) c[2], false, false, c[1], 0L, 7L, false,
                "bak/3.bak", false, null, null, 0L);
            ChunkOfferQueue queue = new ChunkOfferQueue(ALL);
            // Unlike request(), no retry on AbortableException is made here.
            manager.requestData(new GroupedRestoreTask(info, store, keys, manager.getV3BakSource()), queue);
            DataChunk d = queue.pollChunk();
            // For {2, 10, 16} the expected slice is PLAIN bytes 10 to 26.
            assertArrayEquals(Arrays.copyOfRange(PLAIN, (int) c[1], (int) (c[1] + c[2])), Arrays.copyOf(((BufferedChunkItem) d).getData(), d.getSize()));
        }
    }
}
