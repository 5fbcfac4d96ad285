/*
 * Builds small SQLite backup-index tables and runs the chunk queries on them the way the restore
 * engine does. A statement factory turns the parameters into a mapped statement, which prepares
 * itself on the connection and binds those parameters. A CustomSqlIterator then maps each result
 * row to a record. One test checks the V3 and V2 lists of a block's chunks; the other checks which
 * files use a chunk and how their full paths are joined.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The backup index queries that list the chunks of a block file and the files using a chunk. */
class ChunkBlockQueryTest {

    @TempDir
    Path tmp;

    /**
     * Shared by both tests: the factory builds the statement for p, the statement binds p itself,
     * and the rows are collected until the iterator runs out.
     */
    private static <T> List<T> run(Connection con, StatementFactory factory, SqlParams p) throws Exception {
        MappedStatement m = factory.createStatement(p);
        PreparedStatement ps = m.prepare(con);
        m.setParameters(ps, p);
        CustomSqlIterator it = new CustomSqlIterator(ps.executeQuery(), ps, m, "chunk", "test");
        List<T> rows = new ArrayList<>();
        while (it.hasNext()) {
            // The cast to T is unchecked, so a record type that does not match the caller's list
            // only fails when an element is used.
            rows.add((T) it.next());
        }
        it.close();
        return rows;
    }

    @Test
    void listsTheChunksOfABlockInOffsetOrder() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(tmp.toFile(), "index.db"))) {
            try (Statement s = con.createStatement()) {
                s.executeUpdate("CREATE TABLE blockFile (id INTEGER, backup_by_job INTEGER, block_seq INTEGER, chunk_no INTEGER, block_encrypt BOOLEAN, shared_block BOOLEAN)");
                String cols = "(id INTEGER, block_id INTEGER, offset INTEGER, length INTEGER, original_length INTEGER, crypto INTEGER,"
                        + " restore_drill_status INTEGER, restore_drill_status_reason INTEGER, restore_drill_job INTEGER)";
                s.executeUpdate("CREATE TABLE chunk " + cols);
                s.executeUpdate("CREATE TABLE wholeFileData " + cols);
                // All three blocks belong to job 5: sequence 2 is plain, sequence 3 is encrypted
                // and sequence 4 is shared.
                s.executeUpdate("INSERT INTO blockFile VALUES (1, 5, 2, 0, 0, 0), (2, 5, 3, 0, 1, 0), (3, 5, 4, 0, 0, 1)");
                // Block 1's chunks are inserted with offset 4096 before offset 0, so the result
                // order proves the query sorts by offset. Chunk 20 belongs to the encrypted block
                // 2.
                s.executeUpdate("INSERT INTO chunk VALUES (11, 1, 4096, 100, 120, 0, 0, 0, 0), (10, 1, 0, 4096, 5000, 0, 0, 0, 0),"
                        + " (20, 2, 0, 64, 64, 7, 0, 0, 0)");
                // The shared block's data is only in wholeFileData, never in chunk.
                s.executeUpdate("INSERT INTO wholeFileData VALUES (30, 3, 0, 900, 900, 0, 0, 0, 0)");
            }

            // Asks for job 5, block sequence 2, not shared, which is block id 1 with its chunks 10
            // and 11.
            List<ChunkBlockRecord> v3 = run(con, new QueryChunkBlockInfoV3Statement(), new V3ChunkBlockParams(5, 2, 0, false));
            assertEquals(2, v3.size());
            // Chunk 10 comes first because its offset 0 is below chunk 11's 4096.
            assertEquals(10, v3.get(0).id);
            assertEquals(5000, v3.get(0).originalLength);
            assertEquals(4096, v3.get(1).offset);
            // A stored restore_drill_status of 0 reads back as UNKNOWN.
            assertEquals(RestoreDrillStatus.UNKNOWN, v3.get(1).drillStatus);

            // With the shared flag set, sequence 4 is answered from wholeFileData, whose row 30 is
            // returned.
            List<ChunkBlockRecord> shared = run(con, new QueryChunkBlockInfoV3Statement(), new V3ChunkBlockParams(5, 4, 0, true));
            assertEquals(30, shared.get(0).id);

            // the V2 query reads plain blocks only: an encrypted block gives no chunk
            assertEquals(2, run(con, new QueryChunkBlockInfoV2Statement(), new V2ChunkBlockParams(5, 2)).size());
            assertFalse(run(con, new QueryChunkBlockInfoV2Statement(), new V2ChunkBlockParams(5, 3)).iterator().hasNext());
        }
    }

    @Test
    void listsTheFilesThatUseAChunk() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(tmp.toFile(), "index.db"))) {
            try (Statement s = con.createStatement()) {
                s.executeUpdate("CREATE TABLE dirPath (id INTEGER, path TEXT)");
                s.executeUpdate("CREATE TABLE file (id INTEGER, parent_id INTEGER, name TEXT, backup_by_job INTEGER, backup_in_job INTEGER, ext_type TEXT, type INTEGER)");
                s.executeUpdate("CREATE TABLE fileChunkMap (file_id INTEGER, chunk_id INTEGER)");
                s.executeUpdate("CREATE TABLE chunk (id INTEGER, block_id INTEGER)");
                s.executeUpdate("CREATE TABLE blockFile (id INTEGER)");
                // One path has no trailing separator and one ends in '/'. The expected results
                // show that a backslash is added after "C:\data", and that nothing extra is added
                // after "/home/u/".
                s.executeUpdate("INSERT INTO dirPath VALUES (1, 'C:\\data'), (2, '/home/u/')");
                // All three files are in job 5, but only 100 and 101 are mapped to chunk 10, so
                // c.txt must be left out.
                s.executeUpdate("INSERT INTO file VALUES (100, 1, 'a.txt', 5, 6, '', 1), (101, 2, 'b.txt', 5, 6, '', 1), (102, 2, 'c.txt', 5, 6, '', 1)");
                s.executeUpdate("INSERT INTO blockFile VALUES (1)");
                s.executeUpdate("INSERT INTO chunk VALUES (10, 1)");
                s.executeUpdate("INSERT INTO fileChunkMap VALUES (100, 10), (101, 10)");
            }
            // Asks for the files of job 5 that use chunk 10.
            List<RestoreFileInfo> files = run(con, new QueryFileChunkBlockInfoStatement(), new FileChunkBlockParams(5, 2, 10, true, false));
            assertEquals(2, files.size());
            assertEquals("C:\\data\\a.txt", files.get(0).getFullPath());
            assertEquals("/home/u/b.txt", files.get(1).getFullPath());
        }
    }
}
