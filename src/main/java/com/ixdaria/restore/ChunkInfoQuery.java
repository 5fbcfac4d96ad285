/*
 * Prepared query that selects all columns of the rows with a given sChunkId from a named table. It
 * binds the id from a ChunkIdParam and turns each row into a CachedDataInfo.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChunkInfoQuery extends PreparedQuery
{
    protected ChunkInfoQuery(String tableName)
    {
        // The table name is concatenated into the SQL text, while the chunk id goes through the
        // single placeholder.
        super("SELECT * FROM " + tableName + " WHERE sChunkId = ?");
    }
    
    public void bindKey(PreparedStatement stmt, ChunkIdParam key) throws SQLException
    {
        int column = 1;
        stmt.setString(column++, key.chunkId);
    }
    
    /**
     * Reads the first four columns by position as chunk id, group, offset and reference count, so
     * the table's column order must match.
     */
    public CachedDataInfo readRow(ResultSet rs) throws SQLException
    {
        int column = 1;
        return new CachedDataInfo(
                    rs.getString(column++),
                    rs.getInt(column++),
                    rs.getLong(column++),
                    rs.getInt(column++));
    }

    @Override
    public DbRecord readRecord(ResultSet rs) throws SQLException
    {
        return readRow(rs);
    }

    @Override
    public void bindParams(PreparedStatement stmt, QueryParam key) throws SQLException
    {
        bindKey(stmt, (ChunkIdParam) key);
    }
}
