/*
 * Writes backup files through ChunkedOutputStream to local-disk CloudManagers and reads them back
 * with ChunkedInputStream. A DestinationManager pairs destination ids with managers. CloudPaths
 * builds chunk paths under set/blocks/job and holds the current destination index and the quota.
 * Each FileEntry collects the ChunkInfo records the output stream produces, and the input stream
 * follows them to read the data back. The last chunk is written at close, which is also where a
 * quota breach surfaces.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;

/** The chunked streams: a backed up file written in chunks to its destinations and read back. */
class ChunkedStreamsTest {

    @TempDir
    Path tmp;

    private CloudManager local(String dir) throws Exception {
        return CloudManager.create(new LocalDiskConfig(dir, tmp.resolve(dir).toString()), tmp.resolve("work").toFile(),
                new BackupSettings(false), CloudSettings.getDefault());
    }

    private static byte[] data(int size) {
        byte[] b = new byte[size];
        // Seeding the generator with the size makes the bytes the same on every run for a given
        // length.
        new Random(size).nextBytes(b);
        return b;
    }

    private static byte[] read(CloudPaths paths, DestinationManager dests, FileEntry file) throws Exception {
        try (InputStream in = new ChunkedInputStream(paths, dests, file)) {
            return in.readAllBytes();
        }
    }

    @Test
    void aFileWrittenInChunksIsStoredChunkByChunkAndReadsBackWholeWithItsStats() throws Exception {
        DestinationManager dests = new DestinationManager(Arrays.asList(Long.valueOf(200)), Arrays.asList(local("dest")), 0L);
        CloudPaths paths = new CloudPaths(new BackupSettings(false), 0L);
        FileEntry file = new FileEntry("100", "job1", "/docs/a.bin", "t1");
        byte[] data = data(2500);
        // A chunk size of 1000 splits 2500 bytes into 1000, 1000 and 500 regardless of how the
        // writes are cut; the 700-byte write does not end a chunk.
        ChunkedOutputStream out = new ChunkedOutputStream(paths, dests, file, 1000);
        out.setTotalBytes(data.length);
        out.write(data, 0, 700);
        out.write(data, 700, 1800);
        out.close();
        BackupStats stats = new BackupStats();
        // Stats are read after close: one file of 2500 bytes, whose stored size equals its raw
        // size with these settings.
        out.finishWithStats(stats);

        assertEquals(3, file.getChunks().size());
        for (int i = 0; i < 3; i++) {
            // Chunk files are named after the file path and the t1 suffix, followed by the chunk
            // index.
            assertEquals(i < 2 ? 1000 : 500, Files.size(tmp.resolve("dest/100/blocks/job1/docs/a.bin.t1." + i)));
            assertEquals(0L, ((ChunkInfo) file.getChunks().get(i)).getDestId());
        }
        assertEquals(1, stats.fileCount);
        assertEquals(2500, stats.fileSize);
        assertEquals(2500, stats.compressedSize);
        assertArrayEquals(data, read(paths, dests, file));
    }

    /** A file the file engine (CloudFileBackupEngine, the engine of the item, Hyper-V and Exchange sets) stored whole. */
    @Test
    void aFileTheFileEngineStoredWholeReadsBackThroughTheInputStream() throws Exception {
        Path src = Files.createDirectories(tmp.resolve("src"));
        Files.writeString(src.resolve("a.txt"), "alpha");
        com.ixdaria.obx.cxp.cloud.LocalDestination d = new com.ixdaria.obx.cxp.cloud.LocalDestination();
        d.setID("200");
        d.setTopDir(tmp.resolve("dest").toString());
        CloudFileBackupEngine engine = new CloudFileBackupEngine(d, tmp.resolve("work").toString(), "100", false);
        String job = "2026-01-01-00-00-00";
        // The engine stores a.txt whole under the job name. The FileEntry built below, with an
        // empty suffix and no chunk list, reads it back through the same input stream.
        engine.backupFile(new BackupRunInfo(job, 0), new BackupFile(src.resolve("a.txt").toFile(), src.resolve("a.txt").toString()));
        engine.commit(new BackupRunInfo(job, 0));

        DestinationManager dests = new DestinationManager(Arrays.asList(Long.valueOf(200)), Arrays.asList(local("dest")), 0L);
        FileEntry file = new FileEntry("100", job, src.resolve("a.txt").toString(), "");
        assertEquals("alpha", new String(read(new CloudPaths(new BackupSettings(false), 0L), dests, file), StandardCharsets.UTF_8));
    }

    @Test
    void aChunkMovesOnToTheNextDestinationOfThePoolWhenOneFails() throws Exception {
        // A plain file named broken sits where the first destination's folder would go, so writes
        // to it fail.
        Files.writeString(tmp.resolve("broken"), "not a folder");
        CloudManager broken = local("broken");
        CloudManager good = local("good");
        DestinationManager dests = new DestinationManager(Arrays.asList(Long.valueOf(301), Long.valueOf(302)), Arrays.asList(broken, good), 0L);
        CloudPaths paths = new CloudPaths(new BackupSettings(false), 0L);
        FileEntry file = new FileEntry("100", "job1", "a.bin", "");
        byte[] data = data(1500);
        // retryCount is static, so it is set to 0 to fail over at once and restored in finally so
        // other tests keep the usual value.
        int retries = ChunkedOutputStream.retryCount;
        ChunkedOutputStream.retryCount = 0;
        try (OutputStream out = new ChunkedOutputStream(paths, dests, file, 1000)) {
            out.write(data);
        } finally {
            ChunkedOutputStream.retryCount = retries;
        }

        List chunks = file.getChunks();
        assertEquals(302L, ((ChunkInfo) chunks.get(0)).getDestId());
        assertEquals(302L, ((ChunkInfo) chunks.get(1)).getDestId());
        // Both chunks land on 302, and the paths keep index 1, so once a destination fails the
        // later chunks go straight to the next one.
        assertEquals(1, paths.getDestIndex());
        assertTrue(Files.exists(tmp.resolve("good/100/blocks/job1/a.bin.1")));
        assertArrayEquals(data, read(paths, dests, file));
    }

    @Test
    void aChunkOfADestinationTheSetDoesNotHaveFailsTheRead() throws Exception {
        DestinationManager dests = new DestinationManager(Arrays.asList(Long.valueOf(200)), Arrays.asList(local("dest")), 0L);
        FileEntry file = new FileEntry("100", "job1", "a.bin", "");
        // The chunk points at destination 999, which is not in this pool, so the read fails with a
        // message naming that id.
        ChunkInfo chunk = new ChunkInfo(999L, 0);
        chunk.setChunkSize(10);
        file.setChunks(new java.util.ArrayList(Arrays.asList(chunk)));
        CloudBackupException e = assertThrows(CloudBackupException.class, () -> read(new CloudPaths(new BackupSettings(false), 0L), dests, file));
        assertTrue(e.getMessage().contains("lDestID=999"), e.getMessage());
    }

    @Test
    void aChunkThatWouldPassTheQuotaFailsTheStream() throws Exception {
        DestinationManager dests = new DestinationManager(Arrays.asList(Long.valueOf(200)), Arrays.asList(local("dest")), 0L);
        // With a 2000-byte quota and 1000-byte chunks, chunks 0 and 1 fit, but the 500-byte chunk
        // 2 would take the total to 2500. close therefore throws CloudAbortException with code
        // QUOTA, and chunk 2 is never written.
        CloudPaths paths = new CloudPaths(new BackupSettings(false), 2000L);
        OutputStream out = new ChunkedOutputStream(paths, dests, new FileEntry("100", "job1", "a.bin", ""), 1000);
        out.write(data(2500));
        CloudAbortException e = assertThrows(CloudAbortException.class, out::close);
        assertEquals("QUOTA", e.getCode());
        assertTrue(Files.exists(tmp.resolve("dest/100/blocks/job1/a.bin.1")));
        assertFalse(Files.exists(tmp.resolve("dest/100/blocks/job1/a.bin.2")));
    }
}
