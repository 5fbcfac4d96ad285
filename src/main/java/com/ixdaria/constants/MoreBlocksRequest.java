package com.ixdaria.constants;

import java.io.IOException;

/**
 * Asks a block set whether a file version has blocks left to read.
 */
public class MoreBlocksRequest
{
	private final BackupFile backupFile;
	/**
	 * Starts false, so a request the block set never answers reads as no blocks left.
	 */
	private boolean more;
	private IOException error;

	public MoreBlocksRequest(BackupFile backupFile)
	{
		this.backupFile = backupFile;
	}

	public BackupFile getBackupFile()
	{
		return backupFile;
	}

	public boolean hasMore()
	{
		return more;
	}

	public void setMore(boolean more)
	{
		this.more = more;
	}

	public IOException getError()
	{
		return error;
	}

	public void setError(IOException error)
	{
		this.error = error;
	}
}
