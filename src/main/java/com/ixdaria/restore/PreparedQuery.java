package com.ixdaria.restore;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A Query whose rows are DbRecord rows of the table.
 */
public abstract class PreparedQuery extends Query
{
	protected PreparedQuery(String sql)
	{
		super(sql);
	}

	public abstract DbRecord readRecord(ResultSet rs) throws SQLException;

	@Override
	public SortableInfo mapRow(ResultSet rs) throws SQLException
	{
		// Every row goes through readRecord, so subclasses only read a DbRecord.
		return readRecord(rs);
	}
}
