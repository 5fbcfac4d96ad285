/*
 * Finds the file row for a V2 record by job, block sequence and file id, joined to its directory
 * path. It matches only files with a non-negative block_start and no data_id. buildRecord reads
 * the seven selected columns, in order, into a RestoreFileInfo.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MappedStatement for restoring for V2 files only.
 * 
 *
 */
class QueryFileByBlockInfoV2SQL extends MappedStatement<FileChunkBlockParams>
{
    /**
     * Constructor for QueryFileByBlockInfoV2SQL
     */
    QueryFileByBlockInfoV2SQL()
    {
        super("SELECT f.id, dp.path, f.name, f.backup_by_job, f.backup_in_job, f.ext_type, f.type" +
                " FROM file f" +
                " INNER JOIN dirPath dp on dp.id = f.parent_id" +
                " WHERE f.backup_by_job = ? AND f.block_seq = ? AND f.id = ? AND f.block_start >= 0 AND f.data_id IS NULL");
    }

    // ---------------------------------------------------
    // Inherit Methods

    public void bindParams(PreparedStatement ps, FileChunkBlockParams r) throws SQLException
    {
        // Placeholders are bound in WHERE order: job, block sequence, then recordId as the file
        // id.
        int index = 1;
        ps.setLong(index++, r.backupByJob);
        ps.setInt(index++, r.blockSeq);
        ps.setLong(index++, r.recordId);
    }

    public RestoreFileInfo buildRecord(ResultSet rs, String tableName, String logPrefix) throws SQLException
    {
        // Columns are read in select order: id, path, name, backup_by_job, backup_in_job,
        // ext_type, and type as a byte.
        int column = 1;
        return new RestoreFileInfo(tableName,
                logPrefix,
                rs.getLong(column++),
                rs.getString(column++),
                rs.getString(column++),
                rs.getLong(column++), // backup_by_job
                rs.getLong(column++), // backup_in_job
                rs.getString(column++), // file extension attribute
                rs.getByte(column++));
    }
}
