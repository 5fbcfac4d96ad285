/*
 * Download task that first registers every chunk from the source's iterator with the
 * V3RequestList, queueing new ones as deferred, then drains the list's queues through the
 * inherited loop.
 */
package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.sql.SQLException;
import java.util.Iterator;

public class V3CloudDataDownloadTask extends QueueDownloadTask
{
	public V3CloudDataDownloadTask(String name, CloudDataSource source, V3RequestList requests)
	{
		super(name, source, requests);
	}

	@Override
	protected String getTaskName()
	{
		return "V3CloudDataDownloadTask";
	}

	protected void execute() throws RestoreException, RestoreTimeoutException, DatabaseException, SQLException
	{
		Iterator it = source.openIterator();
		try
		{
			while (it.hasNext() && !cancelled)
			{
				ChunkOwner request = (ChunkOwner) it.next();
				PendingCountTask chunkItem = ((V3RequestList) handler).getOrCreate(request);
				// A null result means the list has stopped accepting requests, and the task
				// aborts.
				if (chunkItem == null)
				{
					throw new RestoreTimeoutException("Fail to add pending request");
				}
				chunkItem.getCount();
			}
		}
		finally
		{
			if (it instanceof CloseableIterator)
			{
				((CloseableIterator) it).close();
			}
		}
		super.execute();
	}
}
