package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.RetryPolicy;

/**
 * Uploads one chunk of a ChunkedOutputStream to the stream's current destination, retrying with
 * growing pauses; when that destination keeps failing, the chunk (and the stream) moves on to the
 * next destination of the pool. The chunk's bytes count against the quota when the chunk is made,
 * before it is written. A failure is kept on the stream (only the first), whose next write or close throws it.
 */
class FlushTask implements CancellableTask
{
	private final ChunkedOutputStream owner;

	private final String path;

	private final byte[] data;

	private final int size;

	private final UploadChunkInfo chunkInfo;

	/**
	 * Volatile, so cancel on another thread sees the running thread. It is null before and after
	 * run, and then cancel does nothing.
	 */
	private volatile Thread worker;

	/** Set when the chunk's bytes would pass the quota: they are counted in the order the chunks are made. */
	private CloudAbortException quotaError;

	/**
	 * Records the chunk on the stream at once, so that the next chunk takes the next index.
	 * @param rawSize the uncompressed size the chunk stands for
	 */
	FlushTask(ChunkedOutputStream owner, String path, byte[] data, int size, long rawSize)
	{
		this.owner = owner;
		this.path = path;
		this.data = data;
		this.size = size;
		// The list size before the add is this chunk's index: with two chunks recorded, it gets
		// index 2. Tasks must be made one at a time for the indexes to stay unique.
		chunkInfo = new UploadChunkInfo(owner, 0L, owner.chunks.size(), path, rawSize, owner.isIdle());
		chunkInfo.setChunkSize(size);
		owner.chunks.add(chunkInfo);
		try
		{
			// The quota is counted here, in the order chunks are made. A refusal is kept, and
			// upload then fails without trying any destination.
			owner.context.updateQuota(size, chunkInfo.getSize(), chunkInfo.getCount());
		}
		catch (CloudAbortException e)
		{
			quotaError = e;
		}
	}

	public void cancel()
	{
		if (worker != null)
		{
			worker.interrupt();
		}
	}

	public void run()
	{
		worker = Thread.currentThread();
		try
		{
			upload();
		}
		finally
		{
			worker = null;
			// The buffer goes back to the context on every way out, so data must not be used after
			// run.
			owner.context.returnBuffer(data);
		}
	}

	private void upload()
	{
		if (quotaError != null)
		{
			fail(quotaError);
			return;
		}

		DestinationManager destinations = owner.destManager;
		IOException lastFailure = null;
		// Each destination is tried at most once per chunk, starting from the stream's current
		// one.
		for (int tried = 0; tried < destinations.size(); tried++)
		{
			// Read from the stream each pass, so a switch made by another chunk's task is
			// followed.
			int destIdx = owner.destIndex;
			CloudManager cloud = destinations.getCloudManagerAt(destIdx);
			// With a single destination the chunk records id 0.
			chunkInfo.setDestId(destinations.size() == 1 ? 0L : destinations.getDestinationId(destIdx));
			// Pauses are capped at upperSleepLimit minutes, turned into milliseconds: a limit of 5
			// gives 300,000 ms.
			RetryPolicy retry = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, ChunkedOutputStream.retryCount, ChunkedOutputStream.upperSleepLimit * 60 * 1000L);
			while (true)
			{
				// Checked before every attempt, including after each wait.
				if (owner.context.isInterrupted())
				{
					fail(new CloudBackupException("[ChunkedOutputStream.FlushTask] Path='" + owner.file.getPath() + "' interrupted"));
					return;
				}
				try
				{
					OutputStream os = cloud.getOutputStream(path, size);
					try
					{
						os.write(data, 0, size);
					}
					finally
					{
						os.close();
					}
					// On success the quota stays counted and the stream keeps its destination.
					return;
				}
				catch (IOException e)
				{
					lastFailure = e;
					if (retry.isExhausted())
					{
						break;
					}
					cloud.getLogger().logInfo(MessageFormat.format("[ChunkedOutputStream.FlushTask] Failed to upload \"{0}\", will retry after {1} seconds (# of retry: {2}/{3}): {4}",
						path, Long.valueOf(retry.getSleepTime() / 1000L), Integer.valueOf(retry.getRetryCount() + 1), Integer.valueOf(ChunkedOutputStream.retryCount), e.getMessage()));
					try
					{
						// The task is passed in, so cancel's interrupt ends the wait and fails the
						// chunk.
						retry.waitForRetry(this);
					}
					catch (InterruptedException ie)
					{
						fail(new CloudBackupException("[ChunkedOutputStream.FlushTask] Path='" + owner.file.getPath() + "' interrupted", ie));
						return;
					}
				}
			}

			// what a failed attempt left behind is removed before the next destination is tried
			try
			{
				// A failed delete is ignored; the next destination is tried anyway.
				cloud.deleteFile(path);
			}
			catch (CloudException e)
			{
			}
			// The stream itself moves on, wrapping to 0, and the context is told, so later chunks
			// start at the new destination.
			owner.destIndex = (destIdx + 1) % destinations.size();
			owner.context.setDestIndex(owner.destIndex);
		}

		try
		{
			// Every destination failed, so the bytes counted when the chunk was made are taken
			// back; a refusal here is ignored.
			owner.context.updateQuota(-size, -chunkInfo.getSize(), -chunkInfo.getCount());
		}
		catch (CloudAbortException e)
		{
		}
		// In MessageFormat, '' gives a single quote, so the message reads Error='...'.
		fail(new CloudBackupException(MessageFormat.format(destinations.size() > 1
			? "[ChunkedOutputStream.FlushTask] Failed to flush buffer ({0}) to all destination(s) in this pool. Error=''{1}''"
			: "[ChunkedOutputStream.FlushTask] Failed to flush buffer ({0}) to this destination. Error=''{1}''", owner.file.getPath(), String.valueOf(lastFailure)), lastFailure));
	}

	private void fail(IOException e)
	{
		// Only the first failure is kept, under the stream's lock; later chunks' failures are
		// dropped.
		synchronized (owner)
		{
			if (owner.ioError == null)
			{
				owner.ioError = e;
			}
		}
	}
}
