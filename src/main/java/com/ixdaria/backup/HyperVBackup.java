package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft Windows Virtualization" backup set of the older format.
 */
public class HyperVBackup extends WrappedBackupStream
{
	/**
	 * Adds no behaviour of its own to the wrapped raw stream.
	 */
	public HyperVBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
