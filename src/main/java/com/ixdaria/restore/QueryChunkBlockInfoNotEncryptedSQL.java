/*
 * Loads the chunk rows of V2 data, restricted to blocks whose block_encrypt is 0 and ordered by
 * offset; the columns follow the order that the parent's buildRecord reads.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class QueryChunkBlockInfoNotEncryptedSQL extends AbstractChunkBlockInfoSQL<V2ChunkBlockParams>
{

    /**
     * Constructor for QueryChunkBlockInfoNotEncryptedSQL
     */
    QueryChunkBlockInfoNotEncryptedSQL()
    {
        super("SELECT c.id, b.backup_by_job, b.block_seq, c.offset, c.length, c.original_length, " +
                "c.crypto, b.block_encrypt, b.shared_block, c.restore_drill_status, " +
                "c.restore_drill_status_reason, c.restore_drill_job" +
                " FROM chunk c INNER JOIN blockFile b ON b.id = c.block_id" +
                " WHERE b.backup_by_job = ? AND b.block_seq = ? AND b.chunk_no = ?" +
                " AND b.block_encrypt = 0 ORDER BY c.offset ASC");
    }

    // --Inherit Methods --

    @Override
    public void bindParams(PreparedStatement ps, V2ChunkBlockParams data) throws SQLException
    {
        int index = 1;
        ps.setLong(index++, data.backupByJob); // b.backup_by_job
        ps.setInt(index++, data.blockSeq); // b.block_seq

        // chunk_no is always bound as 0, so only blockFile rows with chunk number 0 match,
        // whatever the params hold.
        ps.setLong(index++, 0L); // b.chunk_no
    }

}
