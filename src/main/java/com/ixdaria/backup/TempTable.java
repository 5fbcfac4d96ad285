package com.ixdaria.backup;

import java.sql.SQLException;

/**
 * A temporary table of a job's database (DatabaseFactory): sharepoint's keyed table, whose rows
 * are kept in memory, so adding a row cannot fail.
 */
public class TempTable extends com.ixdaria.sharepoint.TempTable
{
	private int lastId;

	public TempTable(DatabaseFactory database, Class rowType, int pageSize)
	{
		super(database, rowType, true, pageSize);
	}

	public void insert(Object row)
	{
		try
		{
			super.insert(row);
		}
		catch (SQLException e)
		{
			// The SQLException becomes unchecked, so insert declares no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** A new id for a row of the table, one more than the last one given. */
	public synchronized int nextId()
	{
		// synchronized so two threads never get the same id. The first id is 1.
		return ++lastId;
	}
}
