package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft SQL Server, database mode" backup set.
 */
public class MssqlDatabaseBackup extends WrappedBackupStream
{
	/**
	 * Adds nothing to the raw stream; all behaviour is WrappedBackupStream's.
	 */
	public MssqlDatabaseBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
