package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.ixdaria.afc.util.TaskExecutor;

/**
 * Access a buffered cloud storage stream.
 * Data will be automatically separated into chuncks before being sent.
 */
public class ChunkedOutputStream extends OutputStream implements ChunkedStream
{
	//=========================================== Properties ==============================================//
	/**
	 * Buffer in which the data block is stored.
	 */
	private final int bufferSize;
	/**
	 * The buffer comes from context.borrowBuffer and is handed to a flush task on each flush; a
	 * new one is borrowed after that.
	 */
	private byte[] buffer;

	/**
	 * IOException caused during flush operation, if applicable.
	 */
	volatile IOException ioError = null;
	/**
	 * Set once the stream has been closed.
	 */
	volatile boolean closed = false;
	/**
	 * When true, close() does not flush the remaining buffered data.
	 */
	volatile boolean finishing = false;
	/**
	 * Current retry attempt for storing to current cloud destination ID.
	 */
	volatile int attempt;
	/**
	 * The destination index that we are writing to.
	 */
	volatile int destIndex;
	/**
	 * Used for all cloud destinations.
	 */
	DestinationManager destManager;

	//=========================================== Properties ==============================================//
	/**
	 * System property overriding the retry count.
	 */
	public static final String retryProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.retry");
	public static final String upperSleepLimitProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedOutputStream.upperSleepLimit");
	/**
	 * Defaults apply when the property is missing, not a number, or zero or less.
	 */
	public static int retryCount = 10;
	public static int upperSleepLimit = 16;

	//====================================== Initialization Functions =========================================//
	static
	{
		if (retryProperty != null)
		{
			try
			{
				int i = Integer.parseInt(retryProperty);
				if (i > 0)
					retryCount = i;
			}
			catch (NumberFormatException nfe)
			{
				if(VERBOSE)
				{
					nfe.printStackTrace();
				}
			}
		}
		if(VERBOSE)
		{
			System.out.println("[ChunkedOutputStream] iRetry: " + retryCount);
		}

		if (upperSleepLimitProperty != null)
		{
			try
			{
				int i = Integer.parseInt(upperSleepLimitProperty);
				if (i > 0)
					upperSleepLimit = i;
			}
			catch (NumberFormatException nfe)
			{
				if(VERBOSE)
				{
					nfe.printStackTrace();
				}
			}
		}
		if(VERBOSE)
		{
			System.out.println("[ChunkedOutputStream] iUpperSleepLimit: " + upperSleepLimit);
		}
	}

	//=========================================== Initialization ============================================//
	public ChunkedOutputStream(CloudPaths context, DestinationManager destManager, FileEntry file, int iBufferSize) throws CloudBackupException
	{
		this.context = context;
		this.buffer = context.borrowBuffer();
		this.destManager = destManager;
		this.file = file;
		this.attempt = 0;
		this.destIndex = context.getDestIndex();
		this.bufferedBytes = 0;
		this.bufferSize = iBufferSize;
		// The file is given this stream's live chunk list, so chunks added later show up through
		// the file.
		this.file.setChunks(chunks);
		this.totalChunks = file.getTotalChunks();
	}

	/**
	 * Get the last destination index that was attempted.
	 */
	public int getDestIndex()
	{
		return destIndex;
	}

	//=========================================== Writing ==============================================//
	public void write(int iByte) throws IOException
	{
		byte[] abBuffer = new byte[1];
		abBuffer[0] = (byte)iByte;
		write(abBuffer, 0, 1);
	}

	public void write(byte[] abBuffer, int iPos, int iLen) throws IOException
	{
		String sStep = "[ChunkedOutputStream.write] ";
		if (closed)
		{
			sStep = "[ChunkedOutputStream.write]  OutputStream for backup file, {0}, has been closed already";
			throw new CloudBackupException(MessageFormat.format(sStep, file.getPath()));
		}
		else if (context.isInterrupted())
		{
			throw new CloudBackupException("[ChunkedOutputStream.write] Path='" + file.getPath() + "' interrupted");
		}
		else if (ioError != null)
		{
			throw ioError;
		}

		// When the buffer is full it is flushed before more is copied; for example, bufferSize 4,
		// 3 bytes buffered and a write of 5 copies 1, then flushes, then copies 4.
		int iLeft = bufferSize - bufferedBytes;
		if (iLeft == 0)
		{
			flushBuffer();
			iLeft = bufferSize;
		}

		if (iLeft >= iLen)
		{
			System.arraycopy(abBuffer, iPos, buffer, bufferedBytes, iLen);
			bufferedBytes += iLen;
		}
		else
		{
			System.arraycopy(abBuffer, iPos, buffer, bufferedBytes, iLeft);
			bufferedBytes += iLeft;
			// Recursion handles the rest of the data, one level per buffer filled.
			write(abBuffer, iPos + iLeft, iLen - iLeft);
		}
	}

	/**
	 * Write any pending bytes.
	 * @throws IOException Upon error.
	 */
	public void flush() throws IOException
	{
		flushBuffer();
	}

	/**
	 * Flush the remaining data, wait for the pending uploads and close the stream.
	 * @throws IOException upon error.
	 */
	public void close() throws IOException
	{
		String sStep = "[ChunkedOutputStream.close] ";
		if (closed)
		{
			return;
		}

		try
		{
			// 1. Flush the unwritten data from buffer to cloud, chunk it if necessary
			if (ioError != null)
			{
				throw ioError;
			}
			else if(!finishing)
			{
				if( bufferedBytes > 0)
					flushBuffer();
			}

			// 2. wait for the cloud flusher thread to finish
			synchronized (flushExecutor)
			{
				// Upload tasks are polled once a second until none is active, so close returns
				// only after every upload has ended.
				while (flushExecutor.getActiveCount() != 0)
				{
					flushExecutor.wait(1000);
				}
			}

			// Rechecked because an upload task may have failed while close was waiting.
			if (ioError != null)
			{
				throw ioError;
			}
		}
		catch (InterruptedException ie)
		{
			flushExecutor.stop(true);
			sStep = "[ChunkedOutputStream.close]  Unexpected InterruptedException";
			throw new IOException(MessageFormat.format(sStep, file.getPath()), ie);
		}
		catch (CloudException ce)
		{
			flushExecutor.stop(true);
			throw ce;
		}
		finally
		{
			try
			{
				// The current buffer goes back to the context even on failure; buffers handed to
				// flush tasks are not returned here.
				context.returnBuffer(buffer);
			}
			finally
			{
				closed = true;

				synchronized (this)
				{
					this.notifyAll();
				}
			}
		}
	}

	/**
	 * Hand the buffered data to a flush task and continue with a new buffer.
	 * @throws IOException
	 */
	private void flushBuffer() throws IOException
	{
		String sStep = "[ChunkedOutputStream.flushBuffer] ";
		if (closed)
		{
			sStep = "[ChunkedOutputStream.flushBuffer]  OutputStream for backup file, {0}, has been closed already";
			throw new CloudBackupException(MessageFormat.format(sStep, file.getPath()));
		}
		else if (bufferedBytes == 0)
		{
			return;
		}
		else if (ioError != null)
		{
			throw ioError;
		}

		//-------------------------- 1. Construct unique key --------------------------//
		int iChunkTotal = chunks.size();
		String sBackupSetID = file.getBackupSetId();
		String sPath = file.getPath();
		String sToken = file.getToken();
		String sPathID = file.getBackupJob();
		String sCloudPath = context.buildChunkPath(sBackupSetID, sPath, sToken, sPathID, iChunkTotal, totalChunks, false, false);

		//-------------------------- 2. Create the asynchronous task (future) -------------------------//
		FlushTask future = new FlushTask(this, sCloudPath, buffer, bufferedBytes, (totalBytes-flushedBytes));

		//-------------------------- 3. Execute the task (future) -------------------------//
		sStep = "[ChunkedOutputStream.FlushDataTask] " + sCloudPath + ", iChunkTotal=" + iChunkTotal + ", iCurrentChunkSize=" + bufferedBytes + ", iCurrentDestIdx=" + destIndex;

		try
		{
			flushExecutor.submit(future, sStep, false);
		}
		catch(InterruptedException ie)
		{
			sStep = "[ChunkedOutputStream.flushBuffer]  FlushData task for backup file, {0}, has been interrupted";
			String sError = MessageFormat.format(sStep, file.getPath());
			if (ioError == null)
				ioError = new CloudBackupException(sError);

			throw ioError;
		}

		//-------------------------- 4. Start a new buffer -------------------------//
		buffer = context.borrowBuffer();
		bufferedBytes = 0;
		flushedBytes = totalBytes;
	}

	//====================================== Post write operations =======================================//
	/**
	 * Update the quota and report the statistics once the file has been written.
	 * @param stats Backup statistics.
	 * @throws CloudBackupException Upon error.
	 */
	public void finishWithStats(BackupStats stats) throws CloudBackupException
	{
		// 1. Give back the quota of flagged chunks
		updateQuota();

		// 2. Report the statistics
		reportStats(stats);
	}

	/**
	 * Update this user's quota for flagged chunks that exist at the current destination.
	 */
	protected void updateQuota()
	{
		CloudManager cloud_old = destManager.getCloudManagerAt(destIndex);
		if(cloud_old == null) return; //no cloud destination is found, do not update quota

		//------------------------------ 1. Calculate differences in quota -------------------------------//
		long iQuotaDiff = 0;
		long lUncomressedDiff = 0;
		int iMaxChunkIdxDiff = 0;
		// Locks the synchronized list during the loop, because upload tasks may add chunks at the
		// same time.
		synchronized(chunks)
		{
			if(chunks.isEmpty()) return; //no chunks recorded, do not update quota

			ChunkInfo chunk_old;
			UploadChunkInfo upchunk_old;
			for(Iterator iter = chunks.iterator(); iter.hasNext();)
			{
				chunk_old = (ChunkInfo)iter.next();
				if(!(chunk_old instanceof UploadChunkInfo)) continue;

				upchunk_old = (UploadChunkInfo)chunk_old;
				if(upchunk_old.isFlagged())
				{
					try
					{
						//====================== a. Check if chunk exists ======================//
						String path = upchunk_old.getPath();
						// Only flagged chunks that still exist at the current destination reduce
						// the quota, count and size.
						if(cloud_old.exists(path))
						{
							int iSize = upchunk_old.getChunkSize();
							iQuotaDiff -= iSize;

							long lUncompressed = upchunk_old.getSize();
							lUncomressedDiff -= lUncompressed;

							int iChunkCount = upchunk_old.getCount();
							iMaxChunkIdxDiff -= iChunkCount;
						}
					}
					catch(CloudException ce) { /* chunks that cannot be checked are skipped */ }
				}
			}
		}

		//------------------------------ 2. Update remote quota ------------------------------//
		try
		{
			context.updateQuota(iQuotaDiff, lUncomressedDiff, iMaxChunkIdxDiff);
		}
		catch(CloudAbortException cae) { /* a failed quota update is ignored */ }
	}

	/**
	 * Determine whether any chunks have been recorded.
	 * @return <code>1</code> if no chunks have been recorded, otherwise <code>0</code>.
	 */
	protected int isIdle()
	{
		// Returns an int flag rather than a boolean: 1 when no chunks are recorded.
		return chunks.isEmpty() ? 1 : 0;
	}

	/**
	 * Report the backup statistics back to the destination.
	 * @param stats Statistics about this backup.
	 * @throws CloudBackupException Upon error.
	 */
	protected void reportStats(BackupStats stats) throws CloudBackupException
	{
		context.reportStats(file, stats);
	}

	/**
	 * Task executor.
	 */
	final TaskExecutor flushExecutor = new TaskExecutor(Integer.MAX_VALUE);

	/**
	 * Provides the buffers and the chunk paths.
	 */
	protected CloudPaths context;

	/**
	 * The total number of chunks being created.
	 */
	protected final int totalChunks;

	/**
	 * The chunks recorded for this file.
	 */
	protected final List chunks = Collections.synchronizedList(new ArrayList(8));

	/**
	 * The file being backed up.
	 */
	protected volatile FileEntry file;

	/**
	 * Number of bytes held in the current buffer.
	 */
	private volatile int bufferedBytes = 0;

	/**
	 * Byte count set through {@link #setTotalBytes}.
	 */
	protected volatile long totalBytes = 0;

	/**
	 * Indicates the total number of bytes flushed to free buffer for write.
	 */
	protected volatile long flushedBytes = 0;

	public void setTotalBytes(long totalBytes)
	{
		this.totalBytes = totalBytes;
	}
}
