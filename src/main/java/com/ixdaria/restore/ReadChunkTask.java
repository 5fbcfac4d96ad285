/*
 * Downloads one chunk of a backup file and serves it as an InputStream. run executes on a worker
 * thread: it waits in the owner's acquireBuffer for its turn, then fills the buffer from the
 * chunk's destination in pieces and publishes progress through iBufferRead with notify, retrying
 * failed attempts under a RetryPolicy. read, on the consumer's thread, copies bytes between
 * iBufferReturned and iBufferRead, waiting while none are new. Once iSize bytes are returned, read
 * closes the task, which gives the buffer back. Failures are stored in the owner's pendingError,
 * which both read methods rethrow.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CancellableTask;
import com.ixdaria.afc.util.RetryPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * Downloads one chunk into a pooled buffer and serves it as an InputStream.
 */
class ReadChunkTask extends InputStream implements CancellableTask
{

	/**
	 * Position in chunk order; decides this task's turn in acquireBuffer and the index passed to
	 * getChunkPath.
	 */
	private final int iChunkIdx;
	private final ChunkInfo chunkInfo;
	/**
	 * Expected byte count from the chunk info; a download must match it exactly.
	 */
	private final int iSize;

	/**
	 * Bytes filled by the worker so far; iBufferReturned counts bytes already handed to the reader
	 * and stays at or below it.
	 */
	private volatile int iBufferRead = 0;
	private volatile int iBufferReturned = 0;

	private volatile byte[] abBuffer;
	/**
	 * Recorded so cancel can interrupt the thread running run.
	 */
	private volatile Thread worker;

	final ChunkedInputStream owner;

	public ReadChunkTask(ChunkedInputStream owner, ChunkInfo ci, int iChunkIdx)
	{
		super();
		this.owner = owner;
		this.chunkInfo = ci;
		this.iChunkIdx = iChunkIdx;
		this.iSize = ci.getSize();
	}

	@Override
	public void close()
	{
		if (ChunkedInputStream.DEBUG)
		{
			String sDebugPrefix = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.close] ";
			System.out.println(sDebugPrefix + "abBuffer=null");
		}
		// A second close passes null, which releaseBuffer ignores.
		owner.releaseBuffer(abBuffer);
		abBuffer = null;
	}

	@Override
	public synchronized void cancel()
	{
		if (worker != null)
		{
			worker.interrupt();
		}
		// Wakes a reader waiting in read so it rechecks the owner's closed flag.
		notifyAll();
	}

	@Override
	public int read() throws BackupException
	{
		byte[] b = new byte[1];
		if (read(b, 0, 1) == -1)
		{
			return -1;
		}
		return b[0] & 0xff;
	}

	@Override
	public int read(byte[] b) throws BackupException
	{
		return read(b, 0, b.length);
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws BackupException
	{
		final String METHOD_NAME = "[ChunkedInputStream.ReadChunkTask.read] ";
		try
		{
			// After all iSize bytes are handed out, the buffer is released and -1 returned; with
			// iSize 0 the first call ends at once.
			if (iBufferReturned == iSize)
			{
				close();
				if (ChunkedInputStream.DEBUG)
				{
					String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
					System.out.println(sDebugPrefix + "Returning -1");
				}
				return -1;
			}

			// Each pass checks the owner's error, closing and context interruption; the latter two
			// become InterruptedException, which is reported below as a BackupException.
			while (true)
			{
				if (owner.pendingError != null)
				{
					throw owner.pendingError;
				}
				if (owner.closed)
				{
					throw new InterruptedException();
				}
				if (owner.context.isInterrupted())
				{
					throw new InterruptedException();
				}
				if (iBufferReturned < iBufferRead)
				{
					// For example, with iBufferRead 100000, iBufferReturned 65536 and len 8192,
					// 8192 bytes are copied from offset 65536 and iBufferReturned becomes 73728.
					int iThisReturn = Math.min(len, iBufferRead - iBufferReturned);
					System.arraycopy(abBuffer, iBufferReturned, b, off, iThisReturn);
					iBufferReturned += iThisReturn;
					if (ChunkedInputStream.DEBUG)
					{
						String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
						System.out.println(sDebugPrefix + "Returning iBufferReturned=" + iBufferReturned + " iThisReturn=" + iThisReturn);
					}
					return iThisReturn;
				}
				else
				{
					// The timed wait repeats the checks at least every second, even if no notify
					// arrives.
					wait(1000);
				}
			}
		}
		catch (InterruptedException e)
		{
			final String ERROR_MESSAGE = "{0} InputStream for backup file, {1}, has been interrupted";
			throw new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, owner.backupFile.getPath()}));
		}
	}

	@Override
	public void run()
	{
		final String METHOD_NAME = "[ChunkedInputStream.ReadChunkTask.run] ";
		if (owner.closed)
		{
			return;
		}
		worker = Thread.currentThread();
		if (ChunkedInputStream.DEBUG)
		{
			String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
			System.out.println(sDebugPrefix + "Start");
		}

		final long DEST_ID = chunkInfo.getDestId();
		CloudManager cloudManager = owner.locator.getCloudManager(DEST_ID);
		// Without a manager, the error is recorded and run returns before taking a buffer or a
		// turn.
		if (cloudManager == null)
		{
			String ERROR_MESSAGE = "{0}Failed to locate the required chunk because this is no CloudManager for lDestID={1}";
			BackupException be = new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, DEST_ID}));
			if (owner.pendingError == null)
			{
				owner.pendingError = be;
			}
			return;
		}

		String sPhysicalPath = null;
		try
		{
			// The outer loop repeats only after an OutOfMemoryError while taking a buffer, pausing
			// one second between tries; otherwise it ends after a single download.
			while (!owner.closed)
			{
				byte[] abAcquired;
				try
				{
					abAcquired = owner.acquireBuffer(iChunkIdx);
					if (abAcquired == null)
					{
						// Null means the owner closed while this task waited for its turn.
						return;
					}
				}
				catch (OutOfMemoryError e)
				{
					if (ChunkedInputStream.DEBUG)
					{
						String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
						System.out.println(sDebugPrefix + "OutOfMemoryError error=" + e.getMessage());
					}
					synchronized (this)
					{
						wait(1000);
					}
					continue;
				}
				synchronized (this)
				{
					abBuffer = abAcquired;
				}

				// The retry count and sleep cap come from the owner's class settings, with the cap
				// converted from minutes to milliseconds.
				RetryPolicy retryPolicy = new RetryPolicy(RetryPolicy.DEFAULT_MODE, 2, ChunkedInputStream.iRetry, ChunkedInputStream.iUpperSleepLimit * 60 * 1000);
				sPhysicalPath = owner.context.getChunkPath(owner.backupFile, iChunkIdx);
				for (;;)
				{
					try
					{
						InputStream is = cloudManager.openInputStreamOf(sPhysicalPath);
						if (cloudManager instanceof EncryptedCloudManager)
						{
							is = new DecryptingInputStream(is, cloudManager.getLogger());
						}
						try
						{
							int iTotal = 0;
							synchronized (this)
							{
								// Every attempt refills the buffer from offset 0, so progress
								// restarts; the reader waits until iBufferRead again passes its
								// position.
								iBufferRead = 0;
							}

							int bufferSize = 65536;
							while (iSize > iTotal)
							{
								if (owner.closed)
								{
									return;
								}
								// Reads at most 65536 bytes at a time and never past iSize; with
								// iSize 150000 and full reads, progress goes 65536, 131072,
								// 150000.
								int iThisRead = is.read(abBuffer, iTotal, Math.min(bufferSize, iSize - iTotal));
								if (iThisRead == -1)
								{
									break;
								}
								iTotal += iThisRead;
								synchronized (this)
								{
									iBufferRead = iTotal;
									// Publishes progress under the lock and wakes the reader
									// waiting in read.
									notify();
								}

							}
							if (owner.closed)
							{
								return;
							}
							// A short stream is recorded as the owner's error, not retried.
							if (iSize != iTotal)
							{
								final String ERROR_MESSAGE = "[ChunkedInputStream.ReadChunkTask.run] Size of downloaded chunk is different from chunk size in index. Download Path = " + sPhysicalPath
										+ ", Downloaded Size = " + iTotal + ", Chunk Size = " + iSize;
								if (owner.pendingError == null)
								{
									owner.pendingError = new BackupException(ERROR_MESSAGE);
								}
							}
						}
						finally
						{
							is.close();
						}
					}
					catch (IOException e)
					{
						if (owner.closed)
						{
							return;
						}

						// Exhausted or non-retryable failures are rethrown and recorded by the
						// Throwable handler below.
						if (retryPolicy.isExhausted())
						{
							throw e;
						}
						else
						{
							if (e instanceof NonRetryableIOException)
							{
								throw e;
							}
							
							int iRetry = retryPolicy.getRetryCount();
							long lSleep = retryPolicy.getSleepTime();
							final String ERROR_MESSAGE = "{0}Unexpected IOException, error={7}, for path={1}, sPhysicalPath={2}, iChunkIdx={3}, lDestID={4}. Sleeping for {5} sec (#{6}) ... ";
							final String sMessage = MessageFormat.format(ERROR_MESSAGE,
									new Object[]{METHOD_NAME, owner.backupFile.getPath(), sPhysicalPath, Integer.valueOf(iChunkIdx), Long.valueOf(DEST_ID), Long.valueOf(lSleep / 1000), Integer.valueOf(iRetry)
											, e.getMessage()});
							cloudManager.getLogger().warn(sMessage);
							// After the policy's pause, continue reopens the stream and starts the
							// chunk again.
							retryPolicy.waitBeforeRetry(this);
							e.printStackTrace();
							continue;
						}
					}
					break;
				}
				retryPolicy.finish();
				break;
			}
		}
		catch (Throwable e)
		{
			final String ERROR_MESSAGE = "{0}Unknown exception, error={5}, for path={1}, sPhysicalPath={2}, iChunkIdx={3}, lDestID={4}.";
			final String sMessage = MessageFormat.format(ERROR_MESSAGE,
					new Object[]{METHOD_NAME, owner.backupFile.getPath(), sPhysicalPath, Integer.valueOf(iChunkIdx), Long.valueOf(DEST_ID), e.getMessage()});

			if (owner.pendingError == null)
			{
				owner.pendingError = new BackupException(sMessage, e);
			}
			e.printStackTrace();
		}
		finally
		{
			if (ChunkedInputStream.DEBUG)
			{
				String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
				System.out.println(sDebugPrefix + "End");
			}
		}
	}

	@Override
	public String toString()
	{
		return "ReadChunkTask{" + "iChunkIdx=" + iChunkIdx + ", iBufferRead=" + iBufferRead + ", iBufferReturned=" + iBufferReturned + '}';
	}
}
