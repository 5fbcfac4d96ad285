package com.ixdaria.backup;

/**
 * The backup stream of a "Lotus Domino" backup set.
 */
public class LotusDominoBackup extends WrappedBackupStream
{
	public LotusDominoBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
