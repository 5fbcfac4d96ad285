package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The MappedStatement for non-shared block data loading for v3 files.
 * 
 * For not shared block file, the chunk data instance is its BackupFiles themselves.
 *
 */
class QueryChunkBlockInfoNotSharedSQL extends AbstractChunkBlockInfoSQL<V3ChunkBlockParams>
{
    /**
     * Constructor for QueryChunkBlockInfoNotSharedSQL
     */
    QueryChunkBlockInfoNotSharedSQL()
    {
        // Same columns as the shared query, but from chunk rows; chunk_no comes from the
        // parameters.
        super( //
                "SELECT  c.id, b.backup_by_job, b.block_seq, c.offset, c.length, c.original_length, " +
                        "c.crypto, b.block_encrypt, b.shared_block, c.restore_drill_status, " +
                        "c.restore_drill_status_reason, c.restore_drill_job" +
                        " FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id" +
                        " WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ?" +
                        " ORDER BY c.offset ASC");
    }

    // ---------------------------------------------------
    // Inherit Methods

    @Override
    public void bindParams(PreparedStatement ps, V3ChunkBlockParams data) throws SQLException
    {
        // Binding order must match the three placeholders of the WHERE clause.
        int index = 1;
        ps.setLong(index++, data.backupByJob); // b.backup_by_job
        ps.setInt(index++, data.blockSeq); // b.block_seq
        ps.setInt(index++, data.chunkNo); // b.chunk_no
    }
}
