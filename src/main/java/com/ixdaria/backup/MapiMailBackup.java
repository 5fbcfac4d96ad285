package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft Exchange Mail (MAPI)" backup set.
 */
public class MapiMailBackup extends WrappedBackupStream
{
	public MapiMailBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
