package com.ixdaria.backup;

/**
 * The backup stream of a "MySQL" backup set.
 */
public class MySqlBackup extends WrappedBackupStream
{
	/**
	 * Adds nothing to the raw stream; all behaviour is WrappedBackupStream's.
	 */
	public MySqlBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
