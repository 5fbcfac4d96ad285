package com.ixdaria.restore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Restore file set that hands out output writers for restored files and keeps track of
 * the tasks that have been completed.
 */
public class LocalRestoreFileSet extends RestoreManager
{
	/**
	 * Owning handler; logging, stop and availability checks, key lookup and block opening are all
	 * delegated to it.
	 */
	final RestoreHandler manager;

	/**
	 * Bounded cache of random-access writers keyed by task id; an entry pushed out on insert gets
	 * closed in cacheWriter.
	 */
	private final WriterCache pendingWriters = new BoundedWriterCache(RestoreHandler.getWriterCacheSize());

	/**
	 * Every random-access writer still in progress, keyed by task id; shutdown finishes whatever
	 * is left here.
	 */
	private final ConcurrentHashMap activeWriters = new ConcurrentHashMap();

	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	private final Lock writeLock = rwLock.writeLock();

	/**
	 * Chunk readers keyed by data block key, so each block gets at most one reader.
	 */
	private ConcurrentHashMap jobWriters = new ConcurrentHashMap();

	private ConcurrentSkipListSet restoredIds = new ConcurrentSkipListSet();

	/**
	 * Table of completed task ids; shutdown sets it to null, and createWriter checks for null
	 * before adding new random-access writers.
	 */
	private TempTable cacheStore = null;

	public LocalRestoreFileSet(RestoreHandler manager)
	{
		this.manager = manager;
		this.cacheStore = new TempTable(manager.session.getTempDir(), TaskIdRecord.class, true, 0);
	}

	/**
	 * Returns the file entry for the given name and id.
	 *
	 * @param name
	 * 		Name of the file.
	 * @param id
	 * 		Identifier of the file.
	 * @param create
	 * 		If true, the shared cache is neither read nor updated.
	 * @return the file entry
	 */
	@Override
	protected FileEntry createFile(String name, long id, boolean create)
	{
		// When create is true the shared cache is skipped both ways, so the caller always receives
		// a fresh entry.
		if (!create && RestoreHandler.fileCache != null)
		{
			FileEntry entry = (FileEntry)RestoreHandler.fileCache.get(Long.toString(id));
			if (entry != null)
			{
				return entry;
			}
		}
		FileEntry entry = manager.newFileEntry(manager.fileSetInfo, name, id);
		if (!create && RestoreHandler.fileCache != null)
		{
			RestoreHandler.fileCache.put(Long.toString(id), entry);
		}
		return entry;
	}

	@Override
	protected boolean isStopped()
	{
		return manager.isStopped();
	}

	@Override
	protected KeyProvider getKeyProvider()
	{
		return manager.getKeyProvider();
	}

	@Override
	public FileRestoreTask openFileSource(FileEntry bf)
	{
		return manager.openFileSource(bf);
	}

	@Override
	public FileRestoreTask openChunkSource(DataBlock tb, FileEntry bf, ArrayList cid)
	{
		return manager.openChunkSource(tb, bf, cid);
	}

	@Override
	protected boolean isFileIncluded(RestoreFileInfo backedUp)
	{
		return manager.isFileIncluded(backedUp);
	}

	/**
	 * Logs an error.
	 *
	 * @param e
	 */
	@Override
	public void logError(Throwable e)
	{
		manager.logError(e);
	}

	/**
	 * Returns whether the id is in the set of restored ids.
	 *
	 * @param taskId
	 * 		Identifier to look up.
	 * @return True, if the id is in the set; otherwise, false.
	 */
	@Override
	public boolean isBlockCached(long taskId)
	{
		// Looks only at restoredIds; completed tasks are recorded in cacheStore, not in this set.
		return restoredIds.contains(taskId);
	}

	public void logWarning(String msg)
	{
		manager.logWarning(msg);
	}

	/**
	 * Logs a message.
	 *
	 * @param txt
	 * 		Text of the message.
	 */
	@Override
	public void logInfo(String txt)
	{
		manager.logInfo(txt);
	}

	/**
	 * Logs a debugging message.
	 *
	 * @param msg
	 * 		Message to be logged.
	 */
	@Override
	public void logDebug(String msg)
	{
		manager.logDebug(msg);
	}

	/**
	 * Logs supplied entry.
	 *
	 * @param icon
	 * 		First part of the entry.
	 * @param txt
	 * 		Message to be logged
	 */
	@Override
	public void logEntry(String icon, String txt)
	{
		manager.logEntry(icon, txt);
	}

	/**
	 * Returns availability flag.
	 *
	 * @return True if available; otherwise false.
	 */
	@Override
	public boolean isAvailable()
	{
		return manager.isAvailable();
	}

	/**
	 * Clears cache.
	 */
	public void clearCache()
	{
		manager.cache.clear(true);
	}

	/**
	 * Returns whether debug mode is on.
	 *
	 * @return True if debug mode is on; otherwise, false.
	 */
	@Override
	public boolean isDebugOn()
	{
		return manager.isDebugOn();
	}

	@Override
	public OutputFileWriter createFileReader(FileEntry taskFile) throws IOException
	{
		return createWriter(taskFile);
	}

	@Override
	public void releaseReader(OutputFileWriter writer)
	{
		writer.release();
	}

	/**
	 * Processes finished restore tasks.
	 *
	 * @param writer
	 * 		Completed restore writer instance.
	 * @throws java.io.IOException
	 * 		-- if an I/O error occurs during processing.
	 */
	public void completeRestore(OutputFileWriter writer) throws IOException
	{
		// An abnormal drill status is reported as an error if the write failed, and as a warning
		// otherwise.
		if (RestoreDrillStatus.isAbnormal(writer.restoreTask.getDrillStatus()))
		{
			String msg = writer.getName() + " was found to be " + writer.restoreTask.getDrillStatus() + " due to "
					+ writer.restoreTask.getDrillReason() + " in restore drill job "
					+ BackupFile.format(writer.restoreTask.getDrillJob()) + ". ";
			if (writer.hasError())
			{
				logError(new Exception("Failed to restore. " + msg + "Reason=" +
						writer.getError().getMessage()));
			}
			else
			{
				logWarning("File is restored but may be corrupted. " + msg);
			}
		}
		else if (writer.hasError())
		{
			logError(new Exception("Failed to restore \"" + writer.getName() +
					"\", reason = " + writer.getError().getMessage()));
		}

		// Record the task id as completed
		this.releaseBlock(writer.getTaskId());

		// Remove the writer from the caches
		if (writer instanceof RandomAccessOutputFileWriter)
		{
			// The writer is closed even when removing it from the caches throws.
			try
			{
				pendingWriters.remove(writer.getTaskId());
				activeWriters.remove(writer.getTaskId());
			}
			finally
			{
				writer.close();
			}
		}
		else
		{
			writer.close();
		}
	}

	/**
	 * Returns whether the task id has been recorded as completed.
	 *
	 * @param taskId
	 * 		Identifier of the task.
	 * @return True if the task id has been recorded; otherwise, false.
	 */
	@Override
	public boolean reserveBlock(long taskId)
	{
		// True means the task is already done, so callers treat it as "do not restore again";
		// nothing is reserved here.
		return cacheStore.find(new TaskIdRecord(taskId)) != null;
	}

	/**
	 * Records the task id as completed.
	 *
	 * @param taskId
	 * 		Identifier of the task.
	 */
	@Override
	public void releaseBlock(long taskId)
	{
		cacheStore.insert(new TaskIdRecord(taskId));
	}

	@Override
	public ChunkReader createChunkReader(DataBlock dbInfo, FileEntry bf, ArrayList cids)
	{
		// Look-up and insert run under one lock so two callers cannot both create a reader for the
		// same block key.
		writeLock.lock();
		try
		{
			ChunkReader reader = (ChunkReader)jobWriters.get(dbInfo.getKey());
			if (reader != null)
			{
				// Null tells the caller that another reader already owns this block.
				return null;
			}
			else
			{
				reader = new ChunkReader(dbInfo, bf, cids, this);
				jobWriters.put(dbInfo.getKey(), reader);
				return reader;
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	public void closeChunkReader(ChunkReader jw) throws IOException
	{
		if (jw != null)
		{
			jw.close();
		}
	}

	public void shutdown()
	{
		Iterator iterator = activeWriters.entrySet().iterator();
		while (iterator.hasNext())
		{
			RandomAccessOutputFileWriter writer = (RandomAccessOutputFileWriter)((Map.Entry)iterator.next()).getValue();

			// Takes the per-task writer lock so that finishing cannot overlap a chunk write in
			// progress.
			writer.lockWriter();
			try
			{
				writer.finishRestore();
			}
			finally
			{
				writer.unlockWriter();
			}

			iterator.remove();
		}

		// Set to null after closing; createWriter then returns null for random-access files that
		// have no writer yet.
		cacheStore.close();
		cacheStore = null;

		restoredIds.clear();
		jobWriters.clear();
	}

	/**
	 * Returns the writer for the given file, creating it if needed.
	 *
	 * @param task
	 * 		The file to be restored.
	 * @return the writer; null if the file is already completed, the set is shut down,
	 * 		the availability flag is set or the writer is already completed.
	 */
	private OutputFileWriter createWriter(FileEntry task) throws IOException
	{
		// Returns null when the task is already completed, when the set is shut down, when
		// isAvailable is true, or when the existing writer has completed.
		long taskId = task.getId();
		if (cacheStore == null || reserveBlock(taskId))
		{
			return null;
		}
		BlockSource os = manager.openBlockSource(task.getSource(), task.getId(), task.isSequential());
		RestoreRequest restoreTask = new RestoreRequest(manager.session.getRestoreSettings(), task, os);
		if (restoreTask.isSequential())
		{
			// A sequential file gets a new writer on every call and is never cached.
			return new OutputFileWriter(manager, this, restoreTask, isDebugOn());
		}

		if (isAvailable()) return null;

		// Fast path without locking; a cached writer is returned without checking whether it has
		// completed.
		RandomAccessOutputFileWriter w = (RandomAccessOutputFileWriter)pendingWriters.get(taskId);
		if (w == null)
		{
			if (cacheStore == null)
			{
				return null;
			}
			// Re-checks completion under the lock, because another thread may have finished the
			// task since the first check.
			synchronized (activeWriters)
			{
				if (reserveBlock(taskId))
				{
					return null;
				}
				w = (RandomAccessOutputFileWriter)activeWriters.get(restoreTask.getId());
				if (w == null)
				{
					w = new RandomAccessOutputFileWriter(manager, this, restoreTask, isDebugOn());
					activeWriters.put(restoreTask.getId(), w);
					// Adding to the bounded cache can evict and close another writer; that writer
					// stays in activeWriters and reopens from its written size.
					cacheWriter(taskId, w);
				}
				else
				{
					if (w.completed) return null;
				}
				return w;
			}
		}
		return w;
	}

	private void cacheWriter(Long taskId, RandomAccessOutputFileWriter w)
	{
		// Closing the evicted writer under its task lock keeps the close from overlapping a write;
		// any failure here is ignored.
		CacheRecord rec = pendingWriters.put(taskId, w);
		if (rec != null)
		{
			RandomAccessOutputFileWriter ww = (RandomAccessOutputFileWriter)rec.getValue();
			if (ww != null)
			{
				try
				{
					ww.lockWriter();
					try
					{
						ww.close();
					}
					finally
					{
						ww.unlockWriter();
					}
				}
				catch (Exception e)
				{
					// IGNORE
				}
			}
		}
	}

	/**
	 * Restores or waits for shared block.
	 *
	 * @param uuid
	 *         Identifier of the shared block.
	 * @param taskId
	 *         Backup id of the shared block.
	 * @param wait
	 *         Passed on to the handler.
	 * @return the handler's result
	 * @throws IOException
	 */
	@Override
	public boolean restoreSharedBlock(String uuid, long taskId, boolean wait) throws IOException
	{
		return manager.restoreSharedBlock(uuid, taskId, wait);
	}
}
