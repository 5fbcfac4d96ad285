package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft SQL Server, instance mode" backup set.
 */
public class MssqlInstanceBackup extends WrappedBackupStream
{
	/**
	 * Adds nothing to the raw stream; all behaviour is WrappedBackupStream's.
	 */
	public MssqlInstanceBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
