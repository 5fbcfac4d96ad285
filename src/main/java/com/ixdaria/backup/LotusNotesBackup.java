package com.ixdaria.backup;

/**
 * The backup stream of a "Lotus Notes" backup set.
 */
public class LotusNotesBackup extends WrappedBackupStream
{
	public LotusNotesBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
