package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The restore drill writes its result into the chunk rows of the backup index. */
class RestoreDrillStatementTest {

    @TempDir
    Path tmp;

    @Test
    void recordsTheDrillResultOfAChunk() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + new File(tmp.toFile(), "index.db"))) {
            try (Statement s = con.createStatement()) {
                s.executeUpdate("CREATE TABLE chunk (id INTEGER, restore_drill_status INTEGER, restore_drill_status_reason INTEGER,"
                        + " restore_drill_job INTEGER, checksum_type INTEGER, checksum TEXT, raw_checksum_type INTEGER, raw_checksum TEXT)");
                s.executeUpdate("INSERT INTO chunk VALUES (7, 0, 0, 0, 0, '', 0, '')");
            }
            UpdateChunkRestoreDrillStatusStatement update = new UpdateChunkRestoreDrillStatusStatement();
            StatementCache chunkSql = update.prepare(false, false);
            assertSame(chunkSql, update.prepare(false, false));         // built once per kind
            assertNotSame(chunkSql, update.prepare(true, false));       // the whole-file table
            assertThrows(SQLException.class, () -> update.prepare(false));

            PreparedStatement ps = chunkSql.prepare(con);
            Object[] values = {2, 1, 506914031335L, 1, "abc", 1, "def", 7L};
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            assertEquals(1, ps.executeUpdate());
            chunkSql.release(ps);

            try (ResultSet rs = con.createStatement().executeQuery("SELECT restore_drill_status, restore_drill_job FROM chunk WHERE id = 7")) {
                rs.next();
                assertEquals(2, rs.getInt(1));
                assertEquals(506914031335L, rs.getLong(2));
            }
            update.close();
        }
    }
}
