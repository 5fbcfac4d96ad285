/*
 * Lists every file mapped to one chunk through fileChunkMap, joined to the chunk, its block and
 * the file's directory path. Rows map to RestoreFileInfo with the same seven columns as the other
 * file queries.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The MappedStatement of file list for a chunk referred.
 *
 */
class QueryFileByChunkSQL extends MappedStatement<FileChunkBlockParams>
{
    /**
     * Constructor for QueryFileByChunkSQL
     */
    QueryFileByChunkSQL()
    {
        super("SELECT f.id, dp.path, f.name, f.backup_by_job, f.backup_in_job, f.ext_type, f.type" +
                " FROM fileChunkMap m" +
                " INNER JOIN chunk c ON c.id = m.chunk_id INNER JOIN blockFile b ON b.id = c.block_id" +
                " INNER JOIN file f ON f.id = m.file_id" +
                " INNER JOIN dirPath dp on dp.id = f.parent_id" +
                " WHERE m.chunk_id = ?");
    }

    @Override
    public void bindParams(PreparedStatement ps, FileChunkBlockParams r) throws SQLException
    {
        int index = 1;
        // recordId is used as the chunk id here, and it is the only parameter.
        ps.setLong(index++, r.recordId);
    }

    @Override
    public RestoreFileInfo buildRecord(ResultSet rs, String tableName, String logPrefix) throws SQLException
    {
        // The column order must match the select list; changing one without the other shifts every
        // field.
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
