/*
 * Download task that keeps taking the next request from a V3RequestList and processing it until
 * cancelled, until the list returns null, or until processChunk returns false.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

public abstract class QueueDownloadTask extends DownloadTask
{
	public QueueDownloadTask(String name, CloudDataSource source, V3RequestList requests)
	{
		super(name, source, requests);
	}

	protected void execute() throws RestoreException, RestoreTimeoutException, DatabaseException, SQLException
	{
		while (!cancelled)
		{
			PendingCountTask chunkTask = ((V3RequestList) handler).takeNext();
			if (!processChunk(chunkTask))
			{
				break;
			}
		}
	}
}
