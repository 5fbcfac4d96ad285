/*
 * Runs one download worker: a subclass's execute supplies chunk requests and hands each to
 * processChunk, which reads the chunk from the stream source into a reusable buffer and reports
 * success or failure both to the request and to the handler's context. run reports task completion
 * in a finally block, then releases the source (unless marked SkipCleanup) and the buffer,
 * whatever execute did.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.sql.SQLException;

public abstract class DownloadTask extends NamedTask
{
	protected StreamDataSource source;
	protected boolean cancelled = false;

	/**
	 * One buffer serves every chunk this task reads; it is re-initialised per chunk and released
	 * at the end of run.
	 */
	private BufferedChunkItem buffer = new BufferedChunkItem();

	protected DownloadTask(String id, StreamDataSource source, TaskHandler handler)
	{
		super(id, handler);
		this.source = source;
	}

	/**
	 * Sets the flag that subclass loops check, then cancels the source.
	 */
	public void cancel()
	{
		cancelled = true;
		source.cancel();
	}

	public void run()
	{
		try
		{
			execute();
		}
		catch (Throwable err)
		{
			handler.onError(err, "downloadTask - run");
		}
		finally
		{
			try
			{
				handler.context.onTaskDone(name);
			}
			finally
			{
				// Sources marked SkipCleanup are left open; release failures are swallowed and
				// printed only in debug mode.
				if (!(source instanceof SkipCleanup))
				{
					try
					{
						source.release();
					}
					catch (Throwable e)
					{
						if (RestoreCacheFlags.downloadDebug)
						{
							e.printStackTrace();
						}
					}
				}
				buffer.release();
			}
		}
	}

	protected abstract String getTaskName();

	protected abstract void execute() throws RestoreException, RestoreTimeoutException, DatabaseException, SQLException;

	protected boolean processChunk(PendingCountTask chunkTask) throws RestoreException, SQLException
	{
		if (chunkTask == null)
		{
			return false;
		}
		LogPrefix prefix = null;
		if (RestoreCacheFlags.downloadDebug)
		{
			prefix = new LogPrefix(this, getTaskName(), "processChunk");
		}
		final String chunkId = chunkTask.owner.getId();
		long start = 0L;
		try
		{
			if (RestoreCacheFlags.downloadDebug)
			{
				start = handler.listener.logValue("Start process chunk '" + chunkId + "'...", start, prefix);
			}
			{
				{
					try
					{
						int count = chunkTask.getCount();
						if (RestoreCacheFlags.downloadDebug)
						{
							handler.listener.logObject("Chunk '" + chunkId + "' ref = " + count, prefix);
						}
						// A chunk nobody references any more is completed without being read, and
						// the task carries on.
						if (count == 0)
						{
							chunkTask.completeIfPending("No reference count", "downloadTask - process");
							return true;
						}
						int len = chunkTask.owner.getLength();
						buffer.init(chunkId, len, len);
						int readLen = source.read(chunkTask.owner, buffer.getData(), 0);
						// A short read, e.g. 900 of 1024 bytes, becomes an exception, which the
						// catch below turns into a failed chunk.
						if (readLen != len)
						{
							throw new RestoreTimeoutException("Un-expected chunk read size : " + readLen + " (" + len + ")");
						}
						// The context's answer becomes the return value; false ends
						// QueueDownloadTask's loop.
						return completeChunk(chunkTask, buffer);
					}
					catch (Throwable err)
					{
						return failChunk(chunkTask, err);
					}
				}
			}
		}
		finally
		{
			if (RestoreCacheFlags.downloadDebug)
			{
				handler.listener.logValue("End process chunk '" + chunkId + "'", start, prefix);
			}
		}
	}

	private boolean completeChunk(PendingCountTask chunkTask, BufferedChunkItem bufferedItem) throws RestoreException, IOException, SQLException
	{
		chunkTask.complete(bufferedItem, "downloadTask - success");
		return handler.context.onChunkComplete(name, chunkTask, bufferedItem);
	}

	private boolean failChunk(PendingCountTask chunkTask, Throwable err) throws RestoreException, SQLException
	{
		chunkTask.fail(err, "downloadTask - fault");
		return handler.context.onChunkFailed(name, chunkTask, err);
	}
}
