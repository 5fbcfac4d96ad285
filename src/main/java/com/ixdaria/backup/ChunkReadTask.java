/*
 * Downloads one chunk of a backed-up file into a pooled buffer on a worker thread, while a reader
 * consumes the bytes as they arrive. run gets a buffer from the owning ChunkedInputStream in chunk
 * order, opens the cloud stream for the chunk path and fills the buffer in pieces, publishing
 * bytesRead and notifying under this task's monitor. read waits on that monitor until bytesRead
 * passes bytesReturned and copies what is available. Once the whole chunk has been handed out,
 * read closes the task, which gives the buffer back to the owner. Errors go into the owner's
 * shared failure field, which readers and other tasks check.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import com.ixdaria.afc.util.CancellableTask;

/**
 * A chunk represents a part of data in a file.
 * Multiple chunks may be used to store a large file.
 * This chunk reading task runs in a separate thread
 * (i.e. a future object in the practical sense).
 */
class ChunkReadTask extends InputStream implements CancellableTask
{
	/**
	 * The size of this chunk.
	 */
	private final int chunkSize;

	/**
	 * The chunk being read.
	 */
	private final ChunkInfo chunkInfo;

	/**
	 * The index of this chunk.
	 */
	private final int chunkIndex;

	/**
	 * The thread currently processing this task.
	 */
	private volatile Thread worker;

	/**
	 * Indicates how many bytes have been read by this task.
	 */
	private volatile int bytesRead = 0;

	/**
	 * Indicates how many bytes have been handed out by {@link #read}.
	 */
	private volatile int bytesReturned = 0;

	/**
	 * The buffer used to transfer data to the application
	 * (pooled for reusability on return).
	 */
	private volatile byte[] buffer;

	/**
	 * Holds the state shared by every task of one stream: the closed flag, the failure slot, the
	 * retry policy and the buffer pool.
	 */
	final ChunkedInputStream owner;

	//=========================================== Initialization ============================================//
	public ChunkReadTask(ChunkedInputStream owner, ChunkInfo chunk, int chunkIndex)
	{
		super();
		this.owner = owner;
		this.chunkInfo = chunk;
		this.chunkIndex = chunkIndex;
		this.chunkSize = chunk.getChunkSize();
	}

	public void close()
	{
		// return buffer to share with other tasks
		if (ChunkedInputStream.DEBUG)
		{
			String sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.close] ";
			sStep += "abBuffer=null";
			System.out.println(sStep);
		}

		// releaseBuffer returns at once on null, so clearing buffer below keeps a second close
		// from freeing the same in-flight slot twice.
		owner.releaseBuffer(buffer);
		buffer = null;
	}

	@Override
	public synchronized void cancel()
	{
		if (worker != null)
		{
			// Interrupting the worker breaks a blocking stream read or retry wait, and notifyAll
			// wakes a reader waiting in read so it rechecks the owner's flags.
			worker.interrupt();
		}
		this.notifyAll();
	}

	public int read() throws CloudBackupException
	{
		byte[] abBuffer = new byte[1];
		int iRet = read(abBuffer, 0, 1);
		if( iRet == -1 )
		{
			return iRet;
		}
		else
		{
			// Masking gives 0 to 255, so a 0xFF byte returns 255 rather than the -1 end marker.
			return (abBuffer[0] & 0xFF);
		}
	}

	public int read(byte[] abBuffer) throws CloudBackupException
	{
		return read(abBuffer, 0, abBuffer.length);
	}

	public synchronized int read(byte[] abBuffer, int iPos, int iLen) throws CloudBackupException
	{
		String sStep = "[ChunkedInputStream.ReadChunkTask.read] ";
		try
		{
			// Returning -1 makes ChunkedInputStream close this task and move on to the next queued
			// chunk.
			if (bytesReturned == chunkSize)
			{
				close();

				if (ChunkedInputStream.DEBUG)
				{
					sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.read] ";
					sStep += "Returning -1";
					System.out.println(sStep);
				}
				return -1;
			}
			else
			{
				// block until data is available
				while(true)
				{
					// Failures and closing are checked before data, so an error in any task of the
					// stream stops this reader even if bytes remain; the one-second wait makes
					// sure the flags get rechecked even without a notify.
					if (owner.failure != null)
					{
						throw owner.failure;
					}

					if (owner.closed)
					{
						throw new InterruptedException();
					}

					if (owner.context.isInterrupted())
					{
						throw new InterruptedException();
					}

					if (bytesReturned < bytesRead)
					{
						break;
					}

					wait(1000);
				}

				// return a chunk of the data read so far
				int iThisReturn = Math.min(iLen, bytesRead - bytesReturned);
				System.arraycopy(buffer, bytesReturned, abBuffer, iPos, iThisReturn);

				bytesReturned += iThisReturn;

				if (ChunkedInputStream.DEBUG)
				{
					sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.read] ";
					sStep += "Returning iBufferReturned=" + bytesReturned + " iThisReturn=" + iThisReturn;
					System.out.println(sStep);
				}
				return iThisReturn;
			}
		}
		catch (InterruptedException ie)
		{
			// Closing, the context interrupt and an interrupted wait all end here and become a
			// CloudBackupException naming the file path.
			String sError = "[ChunkedInputStream.ReadChunkTask.read]  InputStream for backup file, {0}, has been interrupted";
			sError = MessageFormat.format(sError, owner.backupFile.getPath());
			throw new CloudBackupException(sError);
		}
	}

	public void run()
	{
		String sStep = "[ChunkedInputStream.ReadChunkTask.run] ";
		// A task that starts after the stream is closed never takes a buffer.
		if(owner.closed) return;

		worker = Thread.currentThread();

		//------------------ 1. Retrieve the cloud manager via chunk ------------------//
		if (ChunkedInputStream.DEBUG)
		{
			sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.run] ";
			sStep += "Start";
			System.out.println(sStep);
		}

		long lDestID = chunkInfo.getDestId();
		CloudManager cloud_old = owner.destinations.getCloudManager(lDestID);
		if(cloud_old == null)
		{
			sStep = "[ChunkedInputStream.ReadChunkTask.run] Failed to locate the required chunk because this is no CloudManager for lDestID={0}";
			String sError = MessageFormat.format(sStep, lDestID);
			if(owner.failure == null) owner.failure = new CloudBackupException(sError);
			return;
		}

		//------------------ 2. Initialize CloudInputStream variables ------------------//
		InputStream is;
		String sPhysicalPath = null;
		try
		{
			while(true)
			{
				if(owner.closed)
				{
					return;
				}

				// 1. Attempt to allocate the requisite amount of memory.
				try
				{
					// Blocks until this chunk is next in order and fewer than two buffers are in
					// flight; null means the stream was closed. Running out of memory waits one
					// second and tries again.
					byte[] abDataBuffer = owner.acquireBuffer(chunkIndex);
					if(abDataBuffer == null)
					{
						return;
					}

					synchronized(this)
					{
						buffer = abDataBuffer;
					}

					break;
				}
				catch(OutOfMemoryError oome)
				{
					if (ChunkedInputStream.DEBUG)
					{
						sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.run] ";
						sStep += "OutOfMemoryError error=" + oome.getMessage();
						System.out.println(sStep);
					}

					synchronized(this) { wait(1000); }
				}
			}

			// 2. Open the underlying cloud storage stream and read the entire chunk into the memory.
			sPhysicalPath = owner.context.getChunkPath(owner.backupFile, chunkIndex);
			while (true)
			{
				try
				{
					// cloud storage input stream
					is = cloud_old.openStream(sPhysicalPath);

					try
					{
						int iBufferCount;
						synchronized (this)
						{
							// Each attempt fills the buffer again from offset 0.
							iBufferCount = bytesRead = 0;
						}

						int iPieceSize = 8192;
						int iLeftToRead;
						// Reads at most 8192 bytes per call and stops at chunkSize or at end of
						// stream. For chunkSize 20000, three full reads take 8192, 8192 and 3616
						// bytes.
						while( (chunkSize > iBufferCount) && (iLeftToRead = Math.min(iPieceSize, (chunkSize - iBufferCount))) > 0 )
						{
							if(owner.closed) return;

							int iThisRead = is.read(buffer, iBufferCount, iLeftToRead);
							if (iThisRead == -1) break;
							iBufferCount += iThisRead;

							synchronized(this)
							{
								bytesRead = iBufferCount;
								this.notify();
							}
						}

						if(owner.closed)
						{
							return;
						}
						else if (chunkSize != iBufferCount)
						{
							sStep = "[ChunkedInputStream.ReadChunkTask.run] Failed to locate the required chunk because this is no CloudManager for lDestID={0}";
							String sError = MessageFormat.format(sStep, lDestID);
							if(owner.failure == null) owner.failure = new CloudBackupException(sError);
						}
					}
					finally
					{
						is.close();
					}
				}
				catch (IOException ioe)
				{
					if(owner.closed)
					{
						return;
					}

					// IOExceptions are retried after the policy's wait until it is exhausted.
					// After that the exception is rethrown to the outer catch, which records it as
					// the failure.
					if(owner.retryPolicy.isExhausted())
					{
						throw ioe;
					}
					else
					{
						int iRetryCount = owner.retryPolicy.getRetryCount();
						long lSleep = owner.retryPolicy.getSleepTime();

						String sError = "[ChunkedInputStream.ReadChunkTask.run] Unexpected IOException, error={6}, for path={0}, sPhysicalPath={1}, iChunkIdx={2}, lDestID={3}. Sleeping for {4} sec (#{5}) ... ";
						sError = MessageFormat.format(sError, owner.backupFile.getPath(), sPhysicalPath, chunkIndex, lDestID, (lSleep / 1000),
						                              iRetryCount, ioe.getMessage());
						cloud_old.getLogger().logInfo(sError);

						owner.retryPolicy.waitForRetry(this);
						ioe.printStackTrace();
						continue;
					}
				}

				// 3. Update retry parameters when successful.
				owner.retryPolicy.reset();
				return;
			}
		}
		catch (Throwable t)
		{
			sStep = "[ChunkedInputStream.ReadChunkTask.run] Unknown exception, error={4}, for path={0}, sPhysicalPath={1}, iChunkIdx={2}, lDestID={3}.";
			String sError = MessageFormat.format(sStep, owner.backupFile.getPath(), sPhysicalPath, chunkIndex, lDestID, t.getMessage());
			if(owner.failure == null) owner.failure = new CloudBackupException(sError, t);
			t.printStackTrace();
		}
		finally
		{
			if (ChunkedInputStream.DEBUG)
			{
				sStep = Thread.currentThread() + "[ChunkedInputStream.ReadChunkTask.run] ";
				sStep += "End";
				System.out.println(sStep);
			}
		}
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ReadChunkTask{");
		sb.append("iChunkIdx=").append(chunkIndex);
		sb.append(", iBufferRead=").append(bytesRead);
		sb.append(", iBufferReturned=").append(bytesReturned);
		sb.append('}');
		return sb.toString();
	}
}
