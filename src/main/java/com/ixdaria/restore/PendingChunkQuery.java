/*
 * Selects a group's cached rows whose iRefCount is zero, lowest offset first, and maps each to
 * CachedDataInfo; it differs from ChunkDescQuery only in the filter and order.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PendingChunkQuery extends Query
{

    protected PendingChunkQuery(String pTableName)
    {
        // The table name is concatenated into the SQL; only the group id is bound.
        super("SELECT * FROM " + pTableName + " WHERE iGroup = ? AND iRefCount = 0 ORDER BY lOffset ASC");
    }

    public void bindParams(PreparedStatement pQuery, GroupIdParam pParam) throws SQLException
    {
        int col = 1;

        // The int group id is widened to long for the single placeholder.
        pQuery.setLong(col++, pParam.groupId);
    }

    public CachedDataInfo mapRow2(ResultSet pRow) throws SQLException
    {
        int col = 1;

        // Columns are read by position 1 to 4, so the mapping relies on the table's column order
        // under SELECT *.
        return new CachedDataInfo(pRow.getString(col++), pRow.getInt(col++), pRow.getLong(col++), pRow.getInt(col++));
    }

    @Override
    public SortableInfo mapRow(ResultSet pRow) throws SQLException
    {
        return mapRow2(pRow);
    }

    @Override
    public void bindParams(PreparedStatement pQuery, QueryParam pParam) throws SQLException
    {
        // Any other QueryParam subtype fails here with a ClassCastException.
        bindParams(pQuery, (GroupIdParam) pParam);
    }
}
