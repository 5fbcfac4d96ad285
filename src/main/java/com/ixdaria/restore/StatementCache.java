package com.ixdaria.restore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One SQL text and the prepared statements made from it. prepare hands out an idle statement of
 * the same connection, or prepares a new one; release gives it back for the next call; close
 * closes the idle ones.
 */
public class StatementCache
{
	private final String sql;

	private final boolean readOnly;

	private final List idle = new ArrayList();

	public StatementCache(String sql)
	{
		this(sql, false);
	}

	/**
	 * @param readOnly true for a statement that only reads the database
	 */
	public StatementCache(String sql, boolean readOnly)
	{
		this.sql = sql;
		this.readOnly = readOnly;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public String getSql()
	{
		return sql;
	}

	public PreparedStatement prepare(Connection con) throws SQLException
	{
		synchronized (idle)
		{
			for (Iterator i = idle.iterator(); i.hasNext();)
			{
				PreparedStatement ps = (PreparedStatement)i.next();

				// A statement is only reused on the connection that prepared it.
				if (ps.getConnection() == con)
				{
					i.remove();
					return ps;
				}
			}
		}

		// Prepared outside the lock, so a slow prepare does not block other callers.
		return con.prepareStatement(sql);
	}

	public void release(PreparedStatement ps) throws SQLException
	{
		if (ps == null)
		{
			return;
		}

		// A closed statement is not returned to the idle list.
		if (ps.isClosed())
		{
			return;
		}

		// Cleared so the next caller does not inherit this call's parameters.
		ps.clearParameters();

		synchronized (idle)
		{
			idle.add(ps);
		}
	}

	public void close()
	{
		synchronized (idle)
		{
			try
			{
				for (Iterator i = idle.iterator(); i.hasNext();)
				{
					((PreparedStatement)i.next()).close();
				}
			}
			catch (SQLException e)
			{
				throw new CacheRuntimeException("[StatementCache.close] " + e.getMessage(), e);
			}
			finally
			{
				// Runs even when a close fails, so the idle list always ends empty, including
				// statements not yet closed.
				idle.clear();
			}
		}
	}
}
