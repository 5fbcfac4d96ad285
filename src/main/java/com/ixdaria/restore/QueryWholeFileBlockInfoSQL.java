/*
 * Loads the offset, length, crypto and drill status rows of shared V3 data from wholeFileData
 * joined with its blockFile. Rows are filtered by job, block sequence and chunk number and ordered
 * by offset, and the columns follow the order the parent's buildRecord reads.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The MappedStatement for loading the restore information for files with
 * shared block data.
 *
 */
class QueryWholeFileBlockInfoSQL extends AbstractChunkBlockInfoSQL<V3ChunkBlockParams>
{
    /**
     * Constructor for QueryWholeFileBlockInfoSQL
     */
    QueryWholeFileBlockInfoSQL()
    {
        super( //
                "SELECT d.id, b.backup_by_job, b.block_seq, d.offset, d.length, d.original_length, " +
                        "d.crypto, b.block_encrypt, b.shared_block, d.restore_drill_status, " +
                        "d.restore_drill_status_reason, d.restore_drill_job" +
                        " FROM wholeFileData d INNER JOIN blockFile b ON b.id = d.block_id" +
                        " WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ? " +
                        "ORDER BY d.offset ASC");
    }

    // ---------------------------------------------------
    // Inherit Methods

    @Override
    public void bindParams(PreparedStatement ps, V3ChunkBlockParams data) throws SQLException
    {
        // Bound in WHERE order; chunkNo comes from the params, unlike the V2 query, which fixes it
        // at 0.
        int index = 1;
        ps.setLong(index++, data.backupByJob); // b.backup_by_job
        ps.setInt(index++, data.blockSeq); // b.block_seq
        ps.setInt(index++, data.chunkNo); // b.chunk_no
    }
}
