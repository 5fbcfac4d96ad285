package com.ixdaria.backup;

/**
 * The backup stream of a "Microsoft Windows Virtualization" backup set of the newer format.
 */
public class HyperVBackupV2 extends WrappedBackupStream
{
	/**
	 * Adds no behaviour of its own to the wrapped raw stream.
	 */
	public HyperVBackupV2(RawBackupStream raw)
	{
		super(raw);
	}
}
