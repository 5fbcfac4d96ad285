package com.ixdaria.backup;

/**
 * The backup stream of a "VMware Virtualization" backup set.
 */
public class VmwareBackup extends WrappedBackupStream
{
	/**
	 * Entries come out of the raw stream unchanged.
	 */
	public VmwareBackup(RawBackupStream raw)
	{
		super(raw);
	}
}
