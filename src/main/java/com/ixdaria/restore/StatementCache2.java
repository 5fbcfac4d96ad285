package com.ixdaria.restore;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A family of related SQL statements (for example the same update on two tables), each built
 * once on first use into its slot of cache; prepare picks the slot from its parameters. The slots
 * are read under readLock and filled under writeLock.
 */
public abstract class StatementCache2
{
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	protected final Lock readLock = lock.readLock();

	protected final Lock writeLock = lock.writeLock();

	protected final StatementCache[] cache;

	protected StatementCache2()
	{
		this(1);
	}

	/**
	 * @param size the number of different SQL texts of the family
	 */
	protected StatementCache2(int size)
	{
		cache = new StatementCache[size];
	}

	public abstract StatementCache prepare(Object... params) throws java.sql.SQLException;

	public void close()
	{
		// The write lock keeps any reader from using a slot while it is being closed.
		writeLock.lock();

		try
		{
			for (int i = 0; i < cache.length; i++)
			{
				if (cache[i] != null)
				{
					cache[i].close();
					// An emptied slot is built again on its next use.
					cache[i] = null;
				}
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}
}
