package com.ixdaria.backup;

/**
 * The backup stream of a "ShadowProtect Bare Metal" backup set.
 */
public class ShadowProtectBackup extends WrappedBackupStream
{
	public ShadowProtectBackup(RawBackupStream raw)
	{
		// All behaviour comes from WrappedBackupStream.
		super(raw);
	}
}
