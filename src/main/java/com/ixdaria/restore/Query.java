package com.ixdaria.restore;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A select on a restore cache table: its SQL, how it binds its parameters and how it turns a row
 * into a record. close releases the prepared statement.
 */
public abstract class Query
{
	private final StatementCache statement;

	protected Query(String sql)
	{
		statement = new StatementCache(sql);
	}

	public abstract void bindParams(PreparedStatement stmt, QueryParam param) throws SQLException;

	public abstract SortableInfo mapRow(ResultSet rs) throws SQLException;

	/**
	 * The first row of the result, or null when there is none.
	 */
	public SortableInfo queryFirst(java.sql.Connection con, QueryParam param) throws SQLException
	{
		// The statement is handed back through release even when binding or the query throws. The
		// result set is closed before that.
		PreparedStatement ps = statement.prepare(con);

		try
		{
			bindParams(ps, param);

			ResultSet rs = ps.executeQuery();

			try
			{
				// Only the first row is read. The rest are dropped when rs closes.
				return rs.next() ? mapRow(rs) : null;
			}
			finally
			{
				rs.close();
			}
		}
		finally
		{
			statement.release(ps);
		}
	}

	public void close()
	{
		statement.close();
	}
}
