package com.ixdaria.backup;

/**
 * The backup stream of a "System State" backup set.
 */
public class SystemStateBackup extends WrappedBackupStream
{
	/**
	 * Wraps raw and adds nothing of its own.
	 */
	public SystemStateBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
