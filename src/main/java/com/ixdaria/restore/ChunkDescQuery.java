/*
 * Reads every cached row of one group from a table named at construction, highest offset first,
 * and maps each row to a CachedDataInfo.
 */
package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChunkDescQuery extends Query
{

    protected ChunkDescQuery(String pTableName)
    {
        // The table name is concatenated into the SQL text; only the group id is a bound
        // parameter.
        super("SELECT * FROM " + pTableName + " WHERE iGroup = ? ORDER BY lOffset DESC");
    }

    public void bindParams(PreparedStatement pQuery, GroupIdOrderParam pParam) throws SQLException
    {
        int col = 1;

        // The int group id is widened to long for the single placeholder.
        pQuery.setLong(col++, pParam.groupId);
    }

    public CachedDataInfo mapRow2(ResultSet pRow) throws SQLException
    {
        int col = 1;

        // Columns are read by position 1 to 4 in left-to-right argument order, so the mapping
        // relies on the table's column order under SELECT *.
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
        bindParams(pQuery, (GroupIdOrderParam) pParam);
    }
}
