package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft Windows System Backup" backup set.
 */
public class WindowsSystemBackup extends WrappedBackupStream
{
	/**
	 * Entries come out of the raw stream unchanged.
	 */
	public WindowsSystemBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
