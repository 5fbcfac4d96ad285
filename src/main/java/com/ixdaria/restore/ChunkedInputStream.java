/*
 * Presents a backup file's content as one continuous InputStream by joining its chunks. If the
 * file lists chunks, read opens each chunk in turn from the CloudManager for that chunk's
 * destination, and moves on when the current one reaches end of stream. Otherwise the constructor
 * opens a single stream for the whole file. In both cases the stream is wrapped for decryption
 * when the manager is encrypted. In read-ahead mode, ReadChunkTask objects are queued on a
 * two-worker pool; they share this object's buffer pool through acquireBuffer and releaseBuffer
 * and report failures through pendingError. The constructor sets readAhead to false, so reads
 * follow the iterator path.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.WorkerPool;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChunkedInputStream extends InputStream implements BackupIterator
{
	/**
	 * Read once, when the class loads, from a system property; only an exact case-insensitive
	 * "true" enables the debug output.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedInputStream.debug"));

	/**
	 * Used to indicate how many times to retry in {@link ReadChunkTask#run()}
	 */
	public static final String sRetryProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedInputStream.retry");
	/**
	 * Default of 10 retries; only a positive integer from the property replaces it, so values such
	 * as "0", "-3" or "abc" keep 10.
	 */
	public static int iRetry = 10;

	/**
	 * Upper limit of the sleep time between retries, in minutes
	 */
	public static final String sUpperSleepLimitProperty = System.getProperty("com.ixdaria.afc.bfs.cloud.ChunkedInputStream.upperSleepLimit");
	/**
	 * Given in minutes; ReadChunkTask converts it to milliseconds, so 16 becomes 16 * 60 * 1000 =
	 * 960000 ms.
	 */
	public static int iUpperSleepLimit = 16;
	
	/**
	 * Runs once at class load, so changing the properties afterwards has no effect; parse errors
	 * are ignored and printed only in debug mode.
	 */
	static
	{
		if (sRetryProperty != null)
		{
			try
			{
				int iPropertyValue = Integer.parseInt(sRetryProperty);
				if (iPropertyValue > 0)
				{
					iRetry = iPropertyValue;
				}
			}
			catch (NumberFormatException e)
			{
				if (DEBUG) e.printStackTrace();
			}
		}
		if (DEBUG) System.out.println("[ChunkedInputStream] iRetry: " + iRetry);

		if (sUpperSleepLimitProperty != null)
		{
			try
			{
				int iPropertyValue = Integer.parseInt(sUpperSleepLimitProperty);
				if (iPropertyValue > 0)
				{
					iUpperSleepLimit = iPropertyValue;
				}
			}
			catch (NumberFormatException e)
			{
				if (DEBUG) e.printStackTrace();
			}
		}
		if (DEBUG) System.out.println("[ChunkedInputStream] iUpperSleepLimit: " + iUpperSleepLimit);
	}

	private final WorkerPool taskPool = new WorkerPool(2);
	/**
	 * Volatile because worker threads running ReadChunkTask poll it without holding this object's
	 * lock.
	 */
	volatile boolean closed = false;
	/**
	 * Holds the first failure from a task, since tasks set it only while it is null; read and
	 * ReadChunkTask.read rethrow it.
	 */
	volatile BackupException pendingError = null;

	// number of buffers currently handed out to ReadChunkTasks
	private volatile int downloading = 0;
	// index of the chunk whose turn it is to acquire a buffer
	private volatile int nextChunkIdx = 0;
	/**
	 * Tasks in chunk order, taken from the front by read; guarded by this object's lock.
	 */
	private LinkedList readyTasks = new LinkedList();
	/**
	 * Buffers returned by releaseBuffer, reused by acquireBuffer before it allocates new ones.
	 */
	private LinkedList pool = new LinkedList();

	private InputStream currentStream = null;
	/**
	 * Index of the next chunk opened on the iterator path, passed to getChunkPath, so the order of
	 * getChunks must match the chunk path indexes.
	 */
	private int chunkNo = 0;
	BackupContext2 context;
	BackupJob locator;
	BackupFile backupFile;
	private java.util.Iterator it;
	private boolean hasChunks;
	private boolean readAhead;

	public ChunkedInputStream(BackupContext2 context, BackupJob locator, BackupFile backupFile) throws BackupException
	{
		final String METHOD_NAME = "[ChunkedInputStream.init] ";
		this.context = context;
		this.locator = locator;
		this.backupFile = backupFile;
		List chunkInfo = backupFile.getChunks();
		// A null or empty chunk list means the file is stored as one object, opened below as index
		// 0.
		hasChunks = chunkInfo != null && !chunkInfo.isEmpty();
		readAhead = false;
		if (readAhead)
		{
			String BASE_TASK_NAME = backupFile.getPath();
			int i = 0;
			for (Iterator it = chunkInfo.iterator(); it.hasNext();)
			{
				final ReadChunkTask t = new ReadChunkTask(this, (ChunkInfo) it.next(), i);
				readyTasks.add(t);
				final String TASK_NAME = BASE_TASK_NAME + " [" + i + "]";
				try
				{
					taskPool.submit(t, TASK_NAME, false);
					// The index advances only after a successful submit; an interrupted submit
					// aborts the constructor.
					i++;
				}
				catch (InterruptedException e)
				{
					final String ERROR_MESSAGE = "{0}Failed to initialize ReadLaterChunkTask for {1}";
					throw new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, backupFile.getPath()}), e);
				}
			}

		}
		else if (hasChunks)
		{
			it = chunkInfo.iterator();
		}
		else
		{
			String sPath;
			// Files with revision info build their path from the chunk entry's revision id and
			// revision time; other files use getChunkPath with index 0.
			if (backupFile.getRevisionInfo() != null)
			{
				ChunkEntry chunkEntry = context.getChunkEntry(backupFile.getBackupSetId(), backupFile.getPath(), backupFile, true);
				String sFileId = BackupFile.getRevisionFileId(chunkEntry.getRevisionId());
				sPath = context.getChunkFilePath(backupFile.getBackupSetId(), backupFile.getPath(), backupFile.getJobId(), sFileId, 0, chunkEntry.getRevisionTime(), false, false, backupFile.getOptions());
			}
			else
			{
				sPath = context.getChunkPath(backupFile, 0);
			}
			// The non-chunked case always uses the manager for destination id 0.
			CloudManager cloudManager = locator.getCloudManager(0L);
			try
			{
				currentStream = cloudManager.openInputStreamOf(sPath);
				if (cloudManager instanceof EncryptedCloudManager)
				{
					currentStream = new DecryptingInputStream(currentStream, cloudManager.getLogger());
				}
			}
			catch (CloudException2 e)
			{
				final String ERROR_MESSAGE = "{0}Failed to obtain InputStream for non-chunked backup file at ''{1}'' from CloudManager=''{2}''";
				throw new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, sPath, cloudManager.toString()}), e);
			}
		}
	}

	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];
		if (read(b, 0, 1) == -1)
		{
			return -1;
		}
		// Masking keeps the result in 0..255, so a 0xFF byte returns 255 rather than the end
		// marker -1.
		return b[0] & 0xff;
	}

	@Override
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		final String METHOD_NAME = "[ChunkedInputStream.read] ";
		if (closed)
		{
			String ERROR_MESSAGE = "{0} InputStream for backup file, {1}, has been closed already";
			throw new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, backupFile.getPath()}));
		}
		// Surfaces a failure recorded by a background task on the caller's next read.
		if (pendingError != null)
		{
			throw pendingError;
		}

		if (currentStream == null)
		{
			if (!hasChunks)
			{
				return -1;
			}
			if (readAhead)
			{
				// Synchronized because close clears readyTasks under the same lock.
				synchronized (this)
				{
					if (readyTasks.isEmpty())
					{
						return -1;
					}
					else
					{
						currentStream = (InputStream) readyTasks.removeFirst();
						if (DEBUG)
						{
							String sDebugPrefix = Thread.currentThread() + METHOD_NAME;
							System.out.println(sDebugPrefix + "Getting next ReadChunkTask is=" + currentStream);
						}
					}
				}
			}
			else
			{
				if (!it.hasNext())
				{
					return -1;
				}
				// The chunk's info supplies only its destination; the path comes from chunkNo.
				final long DEST_ID = ((ChunkInfo) it.next()).getDestId();
				CloudManager cloudManager = locator.getCloudManager(DEST_ID);
				if (cloudManager == null)
				{
					String ERROR_MESSAGE = "{0}Failed to locate the required chunk because this is no CloudManager for lDestID={1}";
					throw new BackupException(MessageFormat.format(ERROR_MESSAGE, new Object[]{METHOD_NAME, Long.valueOf(DEST_ID)}));
				}
				currentStream = cloudManager.openInputStreamOf(context.getChunkPath(backupFile, chunkNo++));
				if (cloudManager instanceof EncryptedCloudManager)
				{
					currentStream = new DecryptingInputStream(currentStream, cloudManager.getLogger());
				}
			}
		}

		int iRead = currentStream.read(b, off, len);
		// For a chunked file, -1 only ends the current chunk; the recursive call opens the next
		// chunk, or returns -1 once the iterator is empty. For a single stream, -1 is passed
		// straight back.
		if (hasChunks && iRead == -1)
		{
			currentStream.close();
			currentStream = null;
			return read(b, off, len);
		}
		return iRead;
	}

	/**
	 * Repeated calls do nothing. A ReadChunkTask is cancelled so its worker is interrupted before
	 * the stream is closed, and the queues are cleared under the lock shared with read and the
	 * buffer methods.
	 */
	@Override
	public void close() throws IOException
	{
		if (closed)
		{
			return;
		}
		closed = true;
		if (currentStream instanceof ReadChunkTask)
		{
			((ReadChunkTask) currentStream).cancel();
		}
		if (currentStream != null)
		{
			currentStream.close();
		}
		currentStream = null;
		synchronized (this)
		{
			readyTasks.clear();
			pool.clear();
		}

	}

	@Override
	public void reset() throws IOException
	{
		throw new IOException("[ChunkedInputStream.reset] reset() is not supported");
	}

	/**
	 * Called from {@link ReadChunkTask}; waits until fewer than two buffers are in use and it is the given chunk's turn.
	 *
	 * @param iChunkIdx to check with {@link #nextChunkIdx}
	 * @return a pooled or new {@code byte[]}, or {@code null} once this stream is closed
	 * @throws InterruptedException
	 */
	synchronized byte[] acquireBuffer(int iChunkIdx) throws InterruptedException
	{
		// Waits while two buffers are out or another chunk's turn comes first; for example, with
		// chunks 0 and 1 holding buffers, chunk 2 waits for a release. The one-second timeout
		// makes it recheck closed, which close does not signal.
		while (downloading >= 2 || nextChunkIdx != iChunkIdx)
		{
			if (closed)
			{
				return null;
			}
			wait(1000);
		}
		downloading++;
		nextChunkIdx++;
		if (pool.isEmpty())
		{
			// A new buffer is allocated only when none has been returned to the pool.
			return new byte[MAX_CHUNK_SIZE];
		}
		return (byte[]) pool.removeFirst();
	}

	synchronized void releaseBuffer(byte[] ab)
	{
		// A null buffer is ignored, so a second ReadChunkTask.close, made after the first has
		// cleared its buffer, does not decrement downloading twice.
		if (ab == null)
		{
			return;
		}

		downloading--;
		pool.add(ab);
		// Wakes every task waiting in acquireBuffer, because only the one whose index matches
		// nextChunkIdx can proceed.
		notifyAll();

	}
}
