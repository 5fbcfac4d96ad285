package com.ixdaria.sharepoint;

/**
 * An index operation failed; the message names the call and its arguments, the cause is the
 * database error. It is an index database error: BackupSetIndexDB.openBbdDb, which declares
 * IndexDbException, throws it.
 */
public class BackupSetIndexException
extends IndexDbException
{
	/**
	 * The database error is kept as the cause, so its trace reaches the caller.
	 */
	public BackupSetIndexException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
