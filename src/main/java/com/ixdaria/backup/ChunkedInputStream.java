package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.ixdaria.afc.util.RetryPolicy;
import com.ixdaria.afc.util.TaskExecutor;

/**
 * Reads a backed up file, fetching its chunks in background tasks when the file is chunked.
 */
public class ChunkedInputStream extends InputStream implements ChunkedStream
{
	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedInputStream.debug"));

	/**
	 * Task executor.
	 */
	private final TaskExecutor taskExecutor = new TaskExecutor(2);

	/**
	 * Set once the stream has been closed.
	 */
	volatile boolean closed = false;

	/**
	 * An error description caused by a failed read task.
	 */
	volatile CloudBackupException failure = null;

	/**
	 * The number of buffers in use (at most 2 at a time).
	 */
	private volatile int inFlight = 0;

	/**
	 * Remember the next chunk index to hand a buffer to.
	 */
	private volatile int nextChunk = 0;

	/**
	 * For handling retries.
	 */
	RetryPolicy retryPolicy = new RetryPolicy();

	/**
	 * The read tasks, in chunk order.
	 */
	private LinkedList pendingTasks = new LinkedList(); // List<ChunkReadTask>

	/**
	 * Buffers returned for reuse.
	 */
	private LinkedList freeBuffers = new LinkedList(); // List<byte[]>

	//============================================ IO Stream Specific Stuff ============================================//
	/**
	 * The InputStream where the next byte will be read from.
	 */
	private InputStream currentStream = null;

	/**
	 * Used when this ChunkedInputStream is not asynchronous.
	 */
	private int chunkIndex = 0;

	//=========================================== Properties ============================================//
	/**
	 * Provides the paths of the stored chunks.
	 */
	CloudPaths context;

	/**
	 * Used for all destinations.
	 */
	DestinationManager destinations;

	/**
	 * The backed up file being read.
	 */
	FileEntry backupFile;

	/**
	 * The chunks iterator where the cloud CloudManager ID is read from.
	 */
	private Iterator chunkIterator;

	/**
	 * <code>true</code> means this file is stored in chunks
	 */
	private boolean hasChunks;

	/**
	 * <code>true</code> means this object should use multiple threads to download chunks
	 */
	private boolean asyncChunks;

	//=========================================== Initialization ============================================//
	/**
	 * Instantiates an InputStream for a backed up file.
	 * @param context Provides the paths of the stored chunks.
	 * @param destinations Used for all destinations.
	 * @param backupFile The file being restored.
	 * @throws CloudBackupException Upon error.
	 */
	public ChunkedInputStream(CloudPaths context, DestinationManager destinations, FileEntry backupFile) throws CloudBackupException
	{
		String sStep = "[ChunkedInputStream.init] ";

		this.context = context;
		this.destinations = destinations;
		this.backupFile = backupFile;

		List chunks = backupFile.getChunks();
		// A null chunk list and an empty one are treated the same, as an unchunked file.
		hasChunks = !(chunks == null || chunks.isEmpty());
		// Because asyncChunks always equals hasChunks, the chunkIterator branch below is never
		// taken here.
		asyncChunks = hasChunks;
		if(asyncChunks)
		{
			String sPath = backupFile.getPath();
			String sTaskName;
			ChunkReadTask task;
			for(int iChunkIdx = 0, size = chunks.size(); iChunkIdx < size; ++iChunkIdx)
			{
				//------------------------------- 1. Queue the read task for this chunk -------------------------------//
				task = new ChunkReadTask(this, (ChunkInfo)chunks.get(iChunkIdx), iChunkIdx);
				// Tasks are queued in chunk order so that read() consumes them in the same order
				// the data was written.
				pendingTasks.add(task);

				//------------------------------- 2. Submit the new task -------------------------------//
				sTaskName = sPath + " [" + iChunkIdx + "]";
				try
				{
					// With two worker threads, later tasks wait in acquireBuffer until their turn
					// comes.
					taskExecutor.submit(task, sTaskName, false);
				}
				catch(InterruptedException ie)
				{
					sStep = "[ChunkedInputStream.init] Failed to initialize ReadLaterChunkTask for {0}";
					throw new CloudBackupException(MessageFormat.format(sStep, backupFile.getPath()), ie);
				}
			}
		}
		else if(hasChunks)
		{
			chunkIterator = chunks.iterator();
		}
		else
		{
			// non-chunked input stream
			String sCloudPath = context.getChunkPath(backupFile, 0);
			long lDestID = 0;
			CloudManager cloud_old = destinations.getCloudManager(lDestID);
			try
			{
				currentStream = cloud_old.openStream(sCloudPath);
			}
			catch(CloudException ce)
			{
				sStep = "[ChunkedInputStream.init] Failed to obtain InputStream for non-chunked backup file at ''{0}'' from CloudManager=''{1}''";
				throw new CloudBackupException(MessageFormat.format(sStep, sCloudPath, cloud_old.toString()), ce);
			}
		}
	}

	//=========================================== Stream Overrides  ==================================//
	public int read() throws IOException
	{
		// Delegates to the bulk read so that the chunk switching lives in one place; the mask
		// keeps bytes 0 to 255 apart from -1.
		byte[] abBuffer = new byte[1];
		int iRet;

		iRet = read(abBuffer, 0, 1);
		if(iRet == -1)
			return iRet;
		else
			return (abBuffer[0] & 0xFF);
	}

	public int read(byte[] abBuffer) throws IOException
	{
		return read(abBuffer, 0, abBuffer.length);
	}

	public int read(byte[] abBuffer, int iPos, int iLen) throws IOException
	{
		String sStep = "[ChunkedInputStream.read] ";
		if(closed)
		{
			sStep = "[ChunkedInputStream.read]  InputStream for backup file, {0}, has been closed already";
			throw new CloudBackupException(MessageFormat.format(sStep, backupFile.getPath()));
		}
		else if(failure != null)
		{
			// A failure recorded by any background task stops every later read, even if the
			// current chunk is fine.
			throw failure;
		}
		else if(currentStream == null)
		{
			if(hasChunks)
			{
				// 1. Get next Stream (chunk)
				if(asyncChunks)
				{
					synchronized(this)
					{
						if(!pendingTasks.isEmpty())
						{
							// Each task is itself an InputStream; it blocks in its own read until
							// its data arrives.
							currentStream = (InputStream) pendingTasks.removeFirst();

							if(DEBUG)
							{
								sStep = Thread.currentThread() + "[ChunkedInputStream.read] ";
								sStep += "Getting next ReadChunkTask is=" + currentStream;
								System.out.println(sStep);
							}
						}
						else
						{
							return -1; // already read all chunks and buffers
						}
					}
				}
				else if(chunkIterator.hasNext())
				{
					ChunkInfo chunk = (ChunkInfo)chunkIterator.next();
					long lDestID = chunk.getDestId();
					CloudManager cloud_old = destinations.getCloudManager(lDestID);
					if(cloud_old != null)
					{
						String sCloudPath = context.getChunkPath(backupFile, chunkIndex++);
						currentStream = cloud_old.openStream(sCloudPath);
					}
					else
					{
						// 2. Throw exception if valid stream ould not be obtained
						sStep = "[ChunkedInputStream.read] Failed to locate the required chunk because this is no CloudManager for lDestID={0}";
						throw new CloudBackupException(MessageFormat.format(sStep, lDestID));
					}
				}
				else
				{
					// already read all chunks
					return -1;
				}
			}
			else
			{
				// already read (non-chunked) file
				return -1;
			}
		}

		int iRead = currentStream.read(abBuffer, iPos, iLen);
		// At the end of a chunk, read moves on to the next chunk instead of returning -1, so the
		// caller sees one continuous stream.
		if (asyncChunks && (iRead == -1))
		{
			// reached the end of current chunk
			currentStream.close();
			currentStream = null; // jump to the next chunk
			// Recursion depth is one level per exhausted chunk, and a zero-size chunk just causes
			// one more level.
			return read(abBuffer, iPos, iLen);
		}
		else
		{
			return iRead;
		}
	}

	public void close() throws IOException
	{
		if(closed)
			return;
		else
			closed = true;

		// 1. Forced stop of task
		if(currentStream instanceof ChunkReadTask)
		{
			((ChunkReadTask)currentStream).cancel();
		}

		// 2. Close the reader for this current chunk
		if (currentStream != null)
		{
			currentStream.close();
		}
		currentStream = null;

		// 3. Drop queued tasks and pooled buffers
		synchronized(this)
		{
			// Queued tasks are only dropped and never closed; their own run methods see closed and
			// return.
			pendingTasks.clear();
			freeBuffers.clear();
		}
	}

	public void reset() throws IOException
	{
		throw new IOException("[ChunkedInputStream.reset] reset() is not supported");
	}

	/**
	 * Block until an in-flight slot is available and the requesting chunk is
	 * the next one we expect, then return a buffer from the pool.
	 */
	synchronized byte[] acquireBuffer(int iChunkIdx) throws InterruptedException
	{
		// Each chunk waits until it is next in order, and at most two buffers are out at once,
		// which bounds memory to 2 * BUFFER_SIZE.
		while ((inFlight >= 2) || (nextChunk != iChunkIdx))
		{
			if(closed)
			{
				// A null return tells the caller the stream was closed while it was waiting.
				return null;
			}
			else
			{
				// The timed wait lets the closed flag be noticed even without a notify.
				wait(1000);
			}
		}

		inFlight++;
		nextChunk++;
		return (freeBuffers.isEmpty()) ? new byte[BUFFER_SIZE] : (byte[])freeBuffers.removeFirst();
	}

	/**
	 * When a buffer is finished being consumed by {@link ChunkReadTask#read},
	 * return it to the free pool and wake any waiter (i.e. the prefetch thread).
	 */
	synchronized void releaseBuffer(byte[] abBuffer)
	{
		if(abBuffer == null)
		{
			return;
		}

		// Freeing a slot wakes the next task in order that is waiting in acquireBuffer.
		inFlight--;
		freeBuffers.add(abBuffer);
		notifyAll();
	}
}
