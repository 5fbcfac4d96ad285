package com.ixdaria.restore;

import java.sql.ResultSet;

import lombok.SneakyThrows;

import org.apache.commons.lang3.ArrayUtils;

/**
 * SQL template for the chunk block info queries.
 * 
 * All subclasses return the same columns, read either from the 'chunk' or from the
 * 'wholeFileData' table joined with 'blockFile'.
 * 
 * #{@link QueryChunkBlockInfoV3Statement} and {@link QueryChunkBlockInfoV2Statement}
 *
 */
abstract class AbstractChunkBlockInfoSQL<P extends SqlParams> extends MappedStatement<P>
{
    /**
     * Constructor for AbstractChunkBlockInfoSQL
     *
     * @param query the SQL query of an object of the MAP data
     */
    AbstractChunkBlockInfoSQL(String query)
    {
        super(query);
    }

    // -- Inherited Methods --

    @Override
    @SneakyThrows
    public ChunkBlockRecord buildRecord(ResultSet rs, String tableName, String logPrefix)
    {
        // The column order must match the SELECT list of every subclass, since columns are read by
        // position.
        int column = 1;
        return new ChunkBlockRecord(tableName,
                rs.getLong(column++), // Block info ID
                rs.getLong(column++), // backup_by_job
                rs.getInt(column++), // blockSeq
                rs.getLong(column++), // BlockOffset
                rs.getInt(column++), // BlockLength
                rs.getInt(column++), // OriginalBlockLength
                rs.getLong(column++), // Crypto
                rs.getBoolean(column++), // Encrypted
                rs.getBoolean(column++), // shared block
                ArrayUtils.get(RestoreDrillConstants.DRILL_STATUSES, rs.getInt(column++),
                        RestoreDrillStatus.UNKNOWN), // restore drill status
                ArrayUtils.get(RestoreDrillConstants.DRILL_STATUS_REASONS, rs.getInt(column++),
                        RestoreDrillStatusReason.UNKNOWN), // restore drill status reason
                rs.getLong(column++)) // restore drill job id
        ;
    }
}
