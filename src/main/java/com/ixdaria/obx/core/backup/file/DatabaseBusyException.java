package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.IndexLockException;

/**
 * The local index database is busy or locked by another process.
 */
public class DatabaseBusyException
	extends IndexLockException
{
	/**
	 * Handlers of IndexLockException catch this too, as it extends that type.
	 */
	public DatabaseBusyException(String message)
	{
		super(message);
	}
}
