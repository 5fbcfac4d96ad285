/*
 * Iterates a JDBC result set row by row, mapping each row through the subclass and holding one row
 * ahead so hasNext can be called repeatedly. The result set and statement are closed once the rows
 * run out or mapping fails. The statement goes back to the cache when one was given, and is
 * otherwise closed directly.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Releasable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public abstract class ResultSetIterator implements Releasable, Iterator
{
	private Object nextRow = null;
	private ResultSet resultSet = null;
	private PreparedStatement statement = null;

	private StatementCache closer = null;

	protected ResultSetIterator(ResultSet rs_, PreparedStatement ps_, StatementCache closer_)
	{
		resultSet = rs_;
		statement = ps_;
		closer = closer_;
	}

	/**
	 * A cached row makes repeated calls return true without reading further.
	 */
	@Override
	public boolean hasNext()
	{
		if (nextRow != null)
			return true;

		try
		{
			if (resultSet == null)
				return false;
			// Reaching the end closes resources at once, so an iterator that has been read to the
			// end needs no explicit close.
			if (!resultSet.next())
			{
				close();
				return false;
			}
			else
				nextRow = mapRow(resultSet);

			// A null mapped row ends iteration without closing, which leaves the cursor open.
			if (nextRow == null)
				return false;
			else
				return true;
		} catch (Throwable ex_)
		{
			close(); // Make sure our statement and result set are closed
			throw new RuntimeException(ex_);
		}
	}

	protected abstract Object mapRow(ResultSet rs_) throws SQLException;

	@Override
	public Object next()
	{
		// next returns null rather than throwing when no row is left.
		if (hasNext())
		{
			Object ret = nextRow;
			nextRow = null;
			return ret;
		}
		else
			return null;
	}

	@Override
	public void remove()
	{

	}

	@Override
	public void close()
	{
		try
		{
			try
			{
				if (resultSet != null)
				{
					resultSet.close();
					resultSet = null;
				}
			} finally
			{
				// This runs even when closing the result set fails, so the statement is still
				// released or closed.
				if (closer != null)
				{
					closer.release(statement);
					// Clearing the cache stops a second close from releasing the statement again.
					closer = null;
				}
				else if (statement != null)
					statement.close();
				statement = null;
			}
		} catch (SQLException ex_)
		{
			throw new RuntimeException(ex_);
		}
	}
}
