/*
 * Tests the restore chunk cache at each layer. A CacheManager gives a WriterGroup for a backup
 * file with nothing cached and a ReaderGroup once the writer has committed. Chunk handlers count
 * opens as references, and the last close removes the chunk's row and its file. Lower down, the
 * tests check how FileHandleCache sizes groups, that DiskFileHandleCache keeps one file per group
 * size, and that RestoreCache tables find records by key and by query factory. The last test
 * checks that ChunkInputSource reads a chunk file through shared RandomAccessFileCache handles.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The restore chunk cache: chunks kept in ".cc" files with their records in SQLite. */
class ChunkCacheTest {

    @TempDir
    Path tmp;

    /**
     * The anonymous subclass accepts every chunk, so no test depends on the default acceptsChunk
     * rule.
     */
    private static CacheManager newManager(File dir) {
        return new CacheManager(dir, 8, null) {
            @Override
            protected boolean acceptsChunk(CacheCondition fi) {
                return true;
            }
        };
    }

    /**
     * Each seed gives a different byte pattern (i*31+seed), so a chunk read back from the wrong
     * place fails the array comparisons.
     */
    private static DataBuffer chunk(int size, int seed) {
        DataBuffer b = new DataBuffer();
        b.reset(0, size);
        for (int i = 0; i < size; i++) {
            b.getBuffer()[i] = (byte) (i * 31 + seed);
        }
        b.markDirty();
        return b;
    }

    @Test
    void storesAChunkAndReadsItBackUntilItsLastReferenceIsGone() throws Exception {
        CacheManager cm = newManager(tmp.toFile());
        ChunkKey key = new ChunkKey("bak/1.bak", 7);
        DataBuffer data = chunk(5000, 3);

        // Nothing is cached yet for bak/1.bak, so the manager gives a writer.
        CacheGroup writer = cm.openCacheEntry("bak/1.bak", 5000, false);
        assertInstanceOf(WriterGroup.class, writer);
        CacheChunkHandler w = writer.createHandler(key);
        // Each open adds one reference. With two references, the chunk outlives the first reader's
        // close.
        w.open();
        w.open();                                   // two restores will read this chunk
        // ADD means the data is to be stored. adjustSize records its 5000 bytes and commitAdd ends
        // the write, after which the same file opens as a ReaderGroup.
        assertEquals(ChunkAction.ADD, w.readChunk(data));
        writer.adjustSize(ChunkAction.ADD, data.getSize());
        writer.commitAdd();

        CacheGroup reader = cm.openCacheEntry("bak/1.bak", 5000, false);
        assertInstanceOf(ReaderGroup.class, reader);
        CacheRecord bak = ((ReaderGroup) reader).getInfo();
        assertTrue(bak.isReady());
        // The cached size is the 5000 bytes passed to adjustSize.
        assertEquals(5000, bak.getCachedSize());

        CacheReader r = (CacheReader) reader.createHandler(key);
        DataBuffer back = new DataBuffer();
        back.reset(0, 5000);
        r.read(back);
        // Only the first 5000 bytes of each buffer are compared.
        assertArrayEquals(Arrays.copyOf(data.getBuffer(), 5000), Arrays.copyOf(back.getBuffer(), 5000));

        // The path is read before any close, because the row is gone after the last one.
        String path = cm.chunkStore.getChunkInfo(key).getCachePath();
        r.close();
        assertEquals(ChunkAction.NONE, r.readChunk(back));      // one reference left
        // Two references less this close leaves one.
        assertEquals(1, cm.chunkStore.getChunkInfo(key).getRefInfo());
        assertTrue(new File(path).exists());

        // A second handler stands for the second restore that opened the chunk.
        CacheReader r2 = (CacheReader) reader.createHandler(key);
        r2.close();
        assertEquals(ChunkAction.DELETE, r2.readChunk(back));   // the last one: row and file go
        assertNull(cm.chunkStore.getChunkInfo(key));
        assertFalse(new File(path).exists());

        cm.close();
        // Closing the manager also removes its _cache directory.
        assertFalse(new File(tmp.toFile(), "_cache").exists());
    }

    @Test
    void aCorruptedChunkKeepsOnlyItsReason() throws Exception {
        CacheManager cm = newManager(tmp.toFile());
        ChunkKey key = new ChunkKey("bak/2.bak", 1);
        CacheGroup writer = cm.openCacheEntry("bak/2.bak", 10, false);
        CacheChunkHandler w = writer.createHandler(key);
        w.open();
        DataBuffer bad = chunk(10, 0);
        // A corrupted buffer gives NONE rather than ADD, so no data is stored. The reason is kept,
        // and a later read returns a buffer marked corrupted with that same reason.
        bad.markCorrupted("checksum mismatch");
        assertEquals(ChunkAction.NONE, w.readChunk(bad));
        writer.commitAdd();

        CacheReader r = (CacheReader) cm.openCacheEntry("bak/2.bak", 10, false).createHandler(key);
        DataBuffer back = new DataBuffer();
        back.reset(0, 10);
        r.read(back);
        assertTrue(back.isCorrupted());
        assertEquals("checksum mismatch", back.getCorruptionReason());
        cm.close();
    }

    @Test
    void diskStoreRoundsGroupsAndKeepsEachGroupInItsOwnFile() throws Exception {
        // Sizes round up: 1 gives 65536, 70000 gives 98304 (3*32768) and 100000 gives 131072. Zero
        // and 0x2000001, one byte over 32 MiB, are refused with RestoreException.
        assertEquals(65536, FileHandleCache.roundGroupSize(1));
        assertEquals(98304, FileHandleCache.roundGroupSize(70000));
        assertEquals(131072, FileHandleCache.roundGroupSize(100000));
        assertThrows(RestoreException.class, () -> FileHandleCache.roundGroupSize(0));
        assertThrows(RestoreException.class, () -> FileHandleCache.roundGroupSize(0x2000001));

        File dir = tmp.toFile();
        DiskFileHandleCache store = new DiskFileHandleCache(dir);
        int g1 = FileHandleCache.roundGroupSize(70000);          // a 3*2^n group
        int g2 = FileHandleCache.roundGroupSize(0x500000);       // over 4 MiB: unbuffered file
        byte[] a = chunk(g1, 1).getBuffer();
        byte[] b = chunk(g1, 2).getBuffer();
        byte[] c = chunk(g2, 3).getBuffer();
        // Both g1 groups go into the same g1 file at offsets 0 and g1. Reading them back in the
        // other order shows each offset is kept.
        store.write(g1, 0, a);
        store.write(g1, g1, b);
        store.write(g2, 0, c);

        byte[] got = new byte[g1];
        assertEquals(g1, store.read(g1, g1, got, 0, g1));
        assertArrayEquals(b, got);
        assertEquals(g1, store.read(g1, 0, got, 0, g1));
        assertArrayEquals(a, got);
        byte[] got2 = new byte[g2];
        assertEquals(g2, store.read(g2, 0, got2, 0, g2));
        assertArrayEquals(c, got2);
        // 12345 is not the size of any group written, so there is no file to read.
        assertThrows(RestoreException.class, () -> store.read(12345, 0, got, 0, 1));

        // Each group size has its own file named "<size>.cf", and closeAll deletes them.
        assertTrue(new File(dir, g1 + ".cf").exists());
        store.closeAll();
        assertFalse(new File(dir, g1 + ".cf").exists());
        assertFalse(new File(dir, g2 + ".cf").exists());
    }

    @Test
    void chunkRecordsAreFoundByKeyAndByTheirQueries() throws Exception {
        CacheDatabaseFile db = CacheDatabaseFile.open(new File(tmp.toFile(), "info.rcm"));
        // Two record tables share one database file: one for cached chunks and one for chunks that
        // cannot be read.
        RestoreCache cached = new RestoreCache(db, CachedDataInfo.class, true, 0);
        RestoreCache invalid = new RestoreCache(db, InvalidDataInfo.class, true, 32);

        // The arguments are id, group, offset and reference count: c1 has 2 references at offset
        // 0, c2 has none at offset 65536, and c3 is in the 98304 group.
        cached.put(new CachedDataInfo("c1", 65536, 0, 2));
        cached.put(new CachedDataInfo("c2", 65536, 65536, 0));
        cached.put(new CachedDataInfo("c3", 98304, 0, -1));

        CachedDataInfo c1 = (CachedDataInfo) cached.fetch(new ChunkInfoQueryFactory(), new ChunkIdParam("c1"));
        assertEquals(65536, c1.getGroup());
        assertEquals(2, c1.getRefCount());
        // An unknown id gives null rather than an exception.
        assertNull(cached.fetch(new ChunkInfoQueryFactory(), new ChunkIdParam("nope")));

        // the free slot of a group is the one with no reference left; the last slot is the highest
        CachedDataInfo free = (CachedDataInfo) cached.fetch(new PendingChunkQueryFactory(), new GroupIdParam(65536));
        // c2 is the only row in group 65536 with no references left.
        assertEquals(65536L, free.getOffset());
        // The highest offset in group 65536 is c2's 65536; c3 is in another group and is not
        // considered.
        CachedDataInfo last = (CachedDataInfo) cached.fetch(new ChunkDescQueryFactory(), new GroupIdOrderParam(65536));
        assertEquals(65536L, last.getOffset());

        // After c1 is replaced by a copy with one reference, looking it up by group 65536 and
        // offset 0 finds the new count.
        cached.replace(c1, new CachedDataInfo(c1, 1));
        assertEquals(1, ((CachedDataInfo) cached.get(new CachedDataInfo(65536, 0))).getRefCount());

        // The record keeps the exception, so its message comes back on a later get.
        invalid.put(new InvalidDataInfo("c9", new RestoreStateException("Cached data is removed")));
        InvalidDataInfo bad = (InvalidDataInfo) invalid.get(new InvalidDataInfo("c9"));
        assertEquals("Cached data is removed", bad.getFault().getMessage());
        // c1 is in the cached table only, so the invalid table has no row for it.
        assertNull(invalid.get(new InvalidDataInfo("c1")));

        cached.dropTable();
        invalid.dropTable();
        db.close();
    }

    @Test
    void readsACachedChunkFileThroughTheSharedHandles() throws Exception {
        // The chunk file is written directly, without a CacheManager.
        File f = new File(tmp.toFile(), "7.cc");
        byte[] data = Arrays.copyOf(chunk(100, 5).getBuffer(), 100);
        java.nio.file.Files.write(f.toPath(), data);
        RandomAccessFileCache handles = new RandomAccessFileCache(4, true);
        long[] counted = {0};
        // The callback adds up the bytes passed to it; here that is 60 from the first read plus 1
        // from the last.
        ChunkInputSource in = new ChunkInputSource(handles, f.getPath(), n -> counted[0] += n);

        byte[] got = new byte[60];
        assertEquals(60, in.read(got, 0, 60));
        assertEquals(30, in.skip(30));
        // After reading 60 bytes and skipping 30, the position is 90, so only 9 of the 20 bytes
        // can be skipped. That leaves byte 99 as the one remaining byte of the 100.
        assertEquals(9, in.skip(20));                    // stops one byte short of the end
        assertEquals(1, in.read(got, 0, 60));
        assertEquals(data[99], got[0]);
        // 60 + 1 = 61, so the 39 skipped bytes are not counted.
        assertEquals(61, counted[0]);
        in.close();
        // After close, a read returns -1 instead of data.
        assertEquals(-1, in.read(got, 0, 1));
        handles.closeAll();
    }
}
