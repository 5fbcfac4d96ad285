/*
 * Download task that walks the file's chunks in source order, takes or creates the matching
 * request from a V2RequestList and processes it; processChunk's result is ignored, so only cancel
 * or the end of the iterator stops it.
 */
package com.ixdaria.restore;

import com.ixdaria.ani.util.CloseableIterator;

import java.sql.SQLException;
import java.util.Iterator;

public class V2DataDownloadTask extends DownloadTask
{
	public V2DataDownloadTask(String id, FileDataSource source, V2RequestList requests)
	{
		super(id, source, requests);
	}

	@Override
	protected String getTaskName()
	{
		return "V2DataDownloadTask";
	}

	protected void execute() throws RestoreException, DatabaseException, SQLException
	{
		Iterator it = source.openIterator();
		try
		{
			while (it.hasNext() && !cancelled)
			{
				ChunkOwner chunk = (ChunkOwner) it.next();
				PendingCountTask request = ((V2RequestList) handler).takeRequest(chunk);
				processChunk(request);
			}
		}
		finally
		{
			if (it instanceof CloseableIterator)
			{
				((CloseableIterator) it).close();
			}
		}
	}
}
