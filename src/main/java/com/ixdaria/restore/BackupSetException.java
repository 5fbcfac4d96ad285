package com.ixdaria.restore;

/**
 * A backup set that cannot be backed up as it is set up (a module not enabled, a setup check failed).
 */
public class BackupSetException extends Exception
{
	/**
	 * A checked exception, so callers must handle a set that cannot be backed up.
	 */
	public BackupSetException(String message)
	{
		super(message);
	}
}
