package com.ixdaria.backup;

/**
 * An entry waiting in a batch of the request generator, with the bytes it adds to the batch.
 */
public class PendingFile
{
	private final VmBackupFile entry;
	private final long size;

	/**
	 * size is what the entry adds to the batch total; it is given here, not read from the entry.
	 */
	public PendingFile(VmBackupFile entry, long size)
	{
		this.entry = entry;
		this.size = size;
	}

	public VmBackupFile getEntry()
	{
		return entry;
	}

	public long getSize()
	{
		return size;
	}
}
