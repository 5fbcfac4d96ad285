/*
 * Holds one fixed SQL string and builds a single StatementCache for it on the first prepare,
 * storing it in slot 0; later calls return that instance and ignore their arguments.
 */
package com.ixdaria.restore;

public class CachedSqlStatement extends StatementCache2
{
	private final String sql;
	private final boolean readOnly;

	public CachedSqlStatement( String sql )
	{
		this( sql, false );
	}

	public CachedSqlStatement( String sql, boolean readOnly )
	{
		this.sql = sql;
		this.readOnly = readOnly;
	}

	@Override
	public StatementCache prepare( Object... params )
	{
		readLock.lock();

		try
		{
			if( cache[ 0 ] != null )
			{
				return cache[ 0 ];
			}
		}
		finally
		{
			readLock.unlock();
		}

		writeLock.lock();

		try
		{
			// Rechecked because another thread may fill the slot between releasing the read lock
			// and taking the write lock.
			if( cache[ 0 ] != null )
			{
				return cache[ 0 ];
			}
			cache[ 0 ] = new StatementCache( sql, readOnly );
			return cache[ 0 ];
		}
		finally
		{
			writeLock.unlock();
		}
	}
}
