package com.ixdaria.backup;

/**
 * The backup stream of a "Oracle Database Server" backup set.
 */
public class OracleBackup extends WrappedBackupStream
{
	public OracleBackup(RawBackupStream raw)
	{
		// Behaves as the wrapped raw stream; only the type differs.
		super(raw);
	}
}
