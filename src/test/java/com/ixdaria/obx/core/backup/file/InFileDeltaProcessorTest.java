/*
 * Exercises one block of an in-file delta through InFileDeltaProcessor, which is built from a
 * previous and a current BackupFile of the same path plus a DeltaCodec. handleFileBlock takes a
 * block, a caller-owned output buffer and a BlockSet, and the Units stub stands in for the set by
 * recording inserted DeltaUnitRecords or failing every insert. New data is deflated into the
 * caller's buffer and recorded in a unit carrying its chunk id and file offset. For a migrated
 * block, an insert that SQLite aborted with a rollback is skipped, while any other failure, or a
 * cancelled migration with no previous version, becomes a DeltaBlockException. readDeltaHeader
 * throws EOFException on a header that is cut short.
 */
package com.ixdaria.obx.core.backup.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.io.DeltaCodec;
import com.ixdaria.constants.BackupFile;
import com.ixdaria.constants.Block;
import com.ixdaria.constants.BlockDataRequest;
import com.ixdaria.constants.BlockSet;
import com.ixdaria.constants.DeltaBlockException;
import com.ixdaria.constants.DeltaUnitRecord;
import com.ixdaria.constants.MigratedBlock;
import com.ixdaria.constants.MoreBlocksRequest;
import com.ixdaria.constants.NewDataBlock;
import com.ixdaria.constants.SubChunkRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;
import org.sqlite.SQLiteErrorCode;
import org.sqlite.SQLiteException;

/** The handling of one block of an in-file delta: the encoded unit of new data, and failed inserts. */
class InFileDeltaProcessorTest {

    /**
     * The two versions share a path and differ in their remaining arguments. The current one's
     * last argument, 2, is the chunk id reported by the inserted record.
     */
    private final BackupFile previous = new BackupFile("/data/disk.img", 1000L, 8192L, true, 1L);
    private final BackupFile current = new BackupFile("/data/disk.img", 2000L, 8192L, false, 2L);

    /** A set that keeps what it is given, or fails each insert with the error. */
    static class Units implements BlockSet {
        final List<DeltaUnitRecord> records = new ArrayList<>();
        /**
         * When set, every insert throws it, which lets the SQLite failure cases be fed in.
         */
        final IOException error;

        Units(IOException error) {
            this.error = error;
        }

        public void insert(DeltaUnitRecord record) throws IOException {
            if (error != null) throw error;
            // Each record gets a DeltaUnit numbered by its position in the list (0 for the first)
            // before it is stored.
            record.setDeltaUnit(new com.ixdaria.constants.DeltaUnit(record, records.size(), false));
            records.add(record);
        }

        public void readBlock(BlockDataRequest request) {
        }

        public void readSubChunks(SubChunkRequest request) {
        }

        public void checkMoreBlocks(MoreBlocksRequest request) {
        }
    }

    @Test
    void newDataIsCompressedIntoTheCallersBufferAndRecordedInTheChunk() throws Exception {
        InFileDeltaProcessor p = new InFileDeltaProcessor(previous, current, new DeltaCodec(null, true, "2"), null);
        // The block is 4096 zero bytes except one byte set to 7, which is why it compresses to
        // well under 100 bytes.
        byte[] block = new byte[4096];
        block[100] = 7;
        // The output buffer is larger than the block and belongs to the caller. The result must
        // point at this same array rather than a new one.
        byte[] data = new byte[5000];
        Units units = new Units(null);
        Block out = p.handleFileBlock(null, new NewDataBlock(4096, 4096, block, 0, 4096, new byte[16], 0, Block.DATA_PLAIN, 4096), 4096, data, units);

        NewDataBlock stored = (NewDataBlock) out;
        assertSame(data, stored.getData());
        assertTrue(stored.getDataLength() < 100, "compressed");
        // Inflating the first getDataLength bytes gives back the exact 4096-byte block, so the
        // output is a zlib stream.
        assertArrayEquals(block, new InflaterInputStream(new ByteArrayInputStream(data, 0, stored.getDataLength())).readAllBytes());
        assertEquals(1, units.records.size());
        // The record takes its chunk id from the current version and its file offset, 4096, from
        // the block.
        assertEquals(2L, units.records.get(0).getChunkId());
        assertEquals(4096L, units.records.get(0).getFileOffset());
    }

    @Test
    void aDeltaHeaderCutShortIsAnError() throws Exception {
        // The header is an int, a long, then -1 as a long, which is 20 bytes in all before the
        // stream runs out.
        InFileDeltaProcessor p = new InFileDeltaProcessor(current, current, new DeltaCodec(null, false, "2"), null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(bytes);
        header.writeInt(1);
        header.writeLong(0L);
        header.writeLong(-1L); // the bit map marker; the block size and the file size are missing
        // A short header is not padded or partly accepted, and reading stops with EOFException.
        assertThrows(EOFException.class, () -> p.readDeltaHeader(null, new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    void aMigratedUnitThatSqliteAbortedIsSkippedAnyOtherFailureIsReported() {
        InFileDeltaProcessor p = new InFileDeltaProcessor(previous, current, new DeltaCodec(null, false, "2"), null);
        // The last argument is false here and true in the cancelled block used further down.
        MigratedBlock migrated = new MigratedBlock(0, 0, 4096, new byte[16], 0, Block.DATA_PLAIN, 4096, null, 4096, false);

        // An IOException caused by SQLITE_ABORT_ROLLBACK is swallowed, and the same block instance
        // comes back unchanged.
        Units aborted = new Units(new IOException(new SQLiteException("abort", SQLiteErrorCode.SQLITE_ABORT_ROLLBACK)));
        assertSame(migrated, p.handleFileBlock(null, migrated, 4096, new byte[4096], aborted));

        // Any other SQLite error, such as SQLITE_FULL, is reported as a DeltaBlockException whose
        // message starts with the fixed text.
        Units full = new Units(new IOException(new SQLiteException("disk full", SQLiteErrorCode.SQLITE_FULL)));
        DeltaBlockException e = assertThrows(DeltaBlockException.class, () -> p.handleFileBlock(null, migrated, 4096, new byte[4096], full));
        assertTrue(e.getMessage().startsWith("Failed to insert delta block."));

        // With no previous version, a cancelled migrated block fails even though the set accepts
        // inserts.
        InFileDeltaProcessor first = new InFileDeltaProcessor(null, current, new DeltaCodec(null, false, "2"), null);
        MigratedBlock cancelled = new MigratedBlock(0, 0, 4096, new byte[16], 0, Block.DATA_PLAIN, 4096, null, 4096, true);
        assertThrows(DeltaBlockException.class, () -> first.handleFileBlock(null, cancelled, 4096, new byte[4096], new Units(null)),
            "a cancelled migration needs the previous version");
    }
}
