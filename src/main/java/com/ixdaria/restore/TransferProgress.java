package com.ixdaria.restore;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The progress of a transfer, shared by its sessions: files completed and bytes transferred.
 */
public class TransferProgress
{
	/**
	 * Atomic, so sessions sharing this progress can add to it without a common lock.
	 */
	final AtomicLong completedFiles = new AtomicLong();
	final AtomicLong transferredBytes = new AtomicLong();

	public long getCompletedFiles()
	{
		return completedFiles.get();
	}

	public long getTransferredBytes()
	{
		return transferredBytes.get();
	}
}
