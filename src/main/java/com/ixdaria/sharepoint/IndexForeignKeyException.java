package com.ixdaria.sharepoint;

/**
 * An entry could not be deleted because other entries still refer to it (an SQLite
 * foreign-key constraint).
 */
public class IndexForeignKeyException
extends BackupSetIndexException
{
	/**
	 * No cause is kept: the constraint is told in the message.
	 */
	public IndexForeignKeyException(String message)
	{
		super(message, null);
	}
}
