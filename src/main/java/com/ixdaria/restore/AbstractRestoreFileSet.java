/*
 * Coordinates a restore run: it sends each file entry to the right kind of task and keeps per-file
 * restore state in a temp table. `restore` picks a path from whether the entry is a direct restore
 * and whether it has a CDC record. The entry goes to a chunk task, to a source reader run on the
 * finish queue, or to a backup-file task built from block info. Writer callbacks (`openStream`,
 * `closeStream`) then update each file's record of temp path, offset, restored size, status and
 * progress counters, and put committed writers on the direct-write queue. Shared work runs under
 * the read lock, while `destroy` takes the write lock and sets `destroyed`, after which the
 * guarded methods return early or throw.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskQueue;
import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.restore.BackupFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.SneakyThrows;

/**
 * This class is a set of temp file, which store the context and status of the current restore file
 * set
 * 
 */
public abstract class AbstractRestoreFileSet
{
	/**
	 * Test-mode switches read once at class load; only the text "true", in any letter case, turns
	 * them on, and the constructor logs a debug notice for each one that is on.
	 */
	public static final boolean skipRead = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipRead"));
	public static final boolean skipWrite = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipWrite"));
	public static final boolean verifyOutput = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.verify.output"));

	/**
	 * Turns on stack traces and extra warnings throughout, and is also passed to
	 * ExceptionFormatter so formatted messages follow the same setting.
	 */
	private static final boolean debugOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.debugOn"));
	/**
	 * When true, getFileCache opens a cache entry for every task, whatever task.accepts returns,
	 * provided the context has a tracker.
	 */
	private static final boolean cacheOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cacheOn"));
	/**
	 * When true, shouldCopyData always answers true, even for a ready stream.
	 */
	private static final boolean fileBaseOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.fileBaseOn"));
	/**
	 * Raw text for the size of bfinfoCache; the static block parses it, and a missing, non-numeric
	 * or non-positive value leaves the default.
	 */
	private static final String bfinfoCacheSizeProp = System.getProperty("com.ixdaria.obx.core.restore.file.cdc.RestoreFileSetV2.bfinfo.cache.size");
	/**
	 * When true, no shared block store is built, so restore sends non-direct entries to the chunk
	 * queue instead of to restoreFile.
	 */
	private static final boolean cacheStreamOff = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cachestreamOff"));

	private final static int threadCount = AppFlags.useFewerThreads ? 2 : 4;

	/**
	 * Subdirectory of the restore temp directory used by createTempFile when the writer supplies
	 * no output directory.
	 */
	private final String partialDirName = "_partial";
	/**
	 * Every temp file created here ends with this suffix, and isTempFileExist rejects any path
	 * without it before touching the table.
	 */
	private final String partialSuffix = ".partial";

	/**
	 * Guards tmpFileTable. It is only taken while the read or write lock is held, so the order is
	 * always rwLock first, then this monitor.
	 */
	private final Object tempTableLock = new Object();
	/**
	 * Guards tmpBakFileTable, taken after rwLock in the same order as tempTableLock.
	 */
	private final Object bakTableLock = new Object();
	private final Object unusedLock = new Object();
	/**
	 * Table-using operations hold the read lock so they can overlap. destroy's write lock waits
	 * until all of them release it, and any later caller sees destroyed. Read locking is
	 * reentrant, which doChunkedBakFileRestore relies on when it calls doBakFileRestore.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	/**
	 * Protected so subclasses can guard their own work with the same lock that destroy excludes.
	 */
	protected final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();

	/**
	 * Default size, replaced by the static block before bfinfoCache is built.
	 */
	private static int bfinfoCacheSize = 4096;

	/**
	 * Sizes the shared backup-file info caches. For example, a property of "8192" gives an
	 * 8192-entry bfinfoCache, while "0", "-5" or "abc" keep 4096. bfinfoCacheDefault is always
	 * 4096.
	 */
	static
	{
		if(bfinfoCacheSizeProp != null)
		{
			try
			{
				int ntemp = Integer.parseInt(bfinfoCacheSizeProp);

				if(ntemp > 0)
					bfinfoCacheSize = ntemp;
			}
			catch(NumberFormatException ex)
			{
				if(debugOn) { ex.printStackTrace(); }
			}
		}

		if(debugOn) { System.out.println("[RestoreFileSetV2] Backup File Info cache size: " + bfinfoCacheSize); }

		// Both caches are static, so every instance shares them, and destroy on any instance
		// clears them for all.
		bfinfoCache = new LruCache(bfinfoCacheSize);
		bfinfoCacheDefault = new LruCache(4096);
	}

	private static final LruCache bfinfoCache;
	private static final LruCache bfinfoCacheDefault;

	/**
	 * One TableFileInfo record per non-direct file being written, found by building a probe record
	 * from the entry.
	 */
	private RestoreCache tmpFileTable = null;
	/**
	 * Descriptions of backup-file tasks already queued, so doBakFileRestore queues each
	 * description at most once while the table lives.
	 */
	private RestoreCache tmpBakFileTable = null;
	protected TaskQueue bakFileQueue = null;
	protected TaskQueue chunkQueue = null;
	private TaskQueue directWriteQueue = null;
	private TaskQueue finishQueue = null;
	/**
	 * Next number createTempFile tries. It only grows and is changed through openStream while
	 * tempTableLock is held.
	 */
	private long partialFileCounter = 0;
	/**
	 * Set once under the write lock and read under the read lock; volatile so unlocked readers see
	 * it too.
	 */
	protected volatile boolean destroyed = false;

	private AbstractRestoreStreamFactory streamPool;
	/**
	 * The adapters receive this instance and call back into its package and protected methods.
	 */
	private ChunkedRestoreAdapter taskHandler = new ChunkedRestoreAdapter(this);
	private BakTaskEventAdapter bakTaskHandler = new BakTaskEventAdapter(this);
	protected EngineLogAdapter tmpFileListener = new EngineLogAdapter(this);
	protected RestoreHandlerAdapter outputListener = new RestoreHandlerAdapter(this);
	protected RestoreContext context;

	/**
	 * Null when cacheStreamOff is set. Otherwise restore uses it to decide routing, and
	 * restoreFile hands it to readers of entries that have CDC records.
	 */
	private RestoreCacheManager sharedBlockStore;

	public AbstractRestoreFileSet(RestoreContext context)
	{
		// Three queues get four workers each; the finish queue is sized to the session's thread
		// pool.
		this(context, 4, 4, 4, context.session.threadPool.getThreadCount());
	}

	public AbstractRestoreFileSet(RestoreContext context, int backupCount, int chunkCount, int directCount, int finishCount)
	{
		this.context = context;

		tmpFileTable = new RestoreCache(context.logger, TableFileInfo.class, true, 32);
		tmpFileTable.setName("[tmpFileTbl]");

		tmpBakFileTable = new RestoreCache(context.logger, TableBakFileInfo.class, true, 32);
		tmpBakFileTable.setName("[tmpBakFileTbl]");

		// Each queue gets its own worker count; stopQueues shuts all four down and hasPendingTasks
		// sums all four.
		bakFileQueue = new TaskQueue(backupCount);
		chunkQueue = new TaskQueue(chunkCount);
		directWriteQueue = new TaskQueue(directCount);
		finishQueue = new TaskQueue(finishCount);

		// openStream and closeStream open, release and remove pooled writers through this, keyed
		// by file path and backup job; destroy closes all of them.
		streamPool = new RestoreStepAdapter(this, 100);

		if(cacheStreamOff)
		{
			sharedBlockStore = null;
		}
		else
		{
			sharedBlockStore = new FilteredFileRestoreFactory(context.getSession(), new RecordConverter(this)).createReader();
		}

		if(skipRead)
			logDebug("Test mode is running (SKIP reading from source)...");

		if(skipWrite)
			logDebug("Test mode is running (SKIP writing to output)...");
	}

	/**
	 * Returns true only when the four queues' pending counts add up to zero. For example, counts
	 * of 0, 1, 0 and 0 give false.
	 */
	public boolean hasPendingTasks()
	{
		return ((finishQueue.getPendingCount() + bakFileQueue.getPendingCount() + chunkQueue.getPendingCount() + directWriteQueue.getPendingCount()) == 0);
	}

	public void waitForIdle()
	{
		// Polls once a second until hasPendingTasks reports zero pending work. There is no
		// timeout, so it blocks for as long as any queue reports work.
		Idle idle = new Idle();
		while(!hasPendingTasks())
			idle.sleep(1000L);
	}

	/**
	 * Each queue is shut down with stop true and waitDownload false, starting with the finish
	 * queue.
	 */
	private void stopQueues()
	{
		boolean stop = true;
		boolean waitDownload = false;

		finishQueue.shutdown(stop, waitDownload);
		bakFileQueue.shutdown(stop, waitDownload);
		chunkQueue.shutdown(stop, waitDownload);
		directWriteQueue.shutdown(stop, waitDownload);
	}

	/**
	 * Queues are stopped and drained before the write lock is taken, so queued tasks that need the
	 * read lock can still finish. A repeated call still stops and drains the queues, then returns
	 * at the destroyed check.
	 */
	public void destroy()
	{
		stopQueues();
		waitForIdle();

		writeLock.lock();

		try
		{
			if(destroyed)
				return;

			destroyed = true;

			// Errors while dropping the backup-file table are swallowed so that temp-file cleanup
			// still runs.
			try
			{
				synchronized(bakTableLock)
				{
					tmpBakFileTable.dropTable();
				}
			}
			catch(Throwable ex)
			{
				if(isDebugOn()) { ex.printStackTrace(); }
			}

			try
			{
				synchronized(tempTableLock)
				{
					try
					{
						// Pooled writers are closed first. The finally blocks make the temp-file
						// scan and the table drop run even if closeAll throws.
						streamPool.closeAll();
					}
					finally
					{
						try
						{
							// Any record whose temp file is still on disk has that file deleted,
							// whatever its status.
							CloseableIterator iterator = tmpFileTable.list();

							try
							{
								while(iterator.hasNext())
								{
									TableFileInfo info = (TableFileInfo)iterator.next();
									String tempPath = (info != null ? info.getTempFilePath() : null);
									File tempFile = (tempPath != null ? new File(tempPath) : null);

									if((tempFile != null) && FileUtil.exists(tempFile))
									{
										// Status 2 is what this class writes for skipped or failed
										// files. Any other status reports a localized message
										// naming both the temp path and the file path before the
										// delete.
										if(info.getStatus() != 2)
										{
											String msg = MessageBundle.INSTANCE.getMessage("BS_DELETE_TEMP_FILE", context.session.getProgressFactory().getLocale());
											logException(new Exception(msg + " '" + tempFile.getPath() + "' " + "(" + info.getFilePath() + ")"));
										}

										if(isDebugOn())
										{
											logWarn("Incomplete file=" + info.getFilePath() + ", Target size=" + info.getExpectedSize() + ", Current size=" + info.getRestoredSize() + ", Status=" + info.getStatus() + " [" + info.getStatusText() + "]");
										}

										FileUtil.delete(tempFile);
									}
								}
							}
							finally
							{
								iterator.close();
							}
						}
						finally
						{
							// Dropped in a finally block, so the table is removed even when
							// listing or deleting fails.
							tmpFileTable.dropTable();
						}
					}
				}
			}
			catch(Throwable ex)
			{
				if(isDebugOn()) { ex.printStackTrace(); }
			}

			// Clearing the static caches also empties them for every other live instance.
			if(bfinfoCache != null)
				bfinfoCache.clear();

			if(bfinfoCacheDefault != null)
				bfinfoCacheDefault.clear();

			if(sharedBlockStore != null)
				sharedBlockStore.destroy();
		}
		finally
		{
			writeLock.unlock();
		}
	}

	/**
	 * Dispatches one entry under the read lock and throws RuntimeException once destroyed. Totals
	 * are added before dispatch, and the paths that later drop the file subtract them through
	 * recordRemoveStats.
	 */
	public void restore(FileEntry entry) throws AbortException, IOException, InterruptedException, SQLException
	{
		readLock.lock();

		try
		{
			if(destroyed)
				throw new RuntimeException("[RestoreFileSetV2.doRestore] This instance is already destroy. ");

			recordAddStats(entry);

			// Chunk restore
			if(!entry.isDirectRestore())
			{
				// Non-direct entries go to a source reader on the finish queue when a shared block
				// store exists; otherwise they go to a ChunkedFileRestoreTask on the chunk queue.
				if(sharedBlockStore != null)
				{
					restoreFile(entry);
				}
				else
				{
					if(isDebugOn())
						logWarn("[" + hashCode() + "][RestoreFileSetV2.ChunkRestore] " + entry.getFullPath() + " (" + entry.getKey() + ")");

					chunkQueue.submit(new ChunkedFileRestoreTask(taskHandler, entry), "[ChunkedFileRestoreTask] " + entry.getFullPath());
				}
			}
			// Direct restore
			else
			{
				// Direct entries without a CDC record take the reader path, and the reader gets no
				// shared block store.
				if(!entry.hasCdcRecord())
				{
					if(isDebugOn())
						logWarn("[" + hashCode() + "][PureV2SharedBlockRestore] " + entry.getFullPath() + " (" + entry.getKey() + ")");

					restoreFileBlock(entry);
				}
				else
				{
					// Direct entries with a CDC record become a backup-file task. In sequential
					// mode the ResultHandler makes doBakFileRestore run the task inline and skip
					// the duplicate check.
					BlockInfo blockInfo = getFileStore(entry).getBlockInfo(entry);
					ResultHandler resultHandler = null;

					if(isSequential())
						resultHandler = new ResultHandler(entry, blockInfo);

					if(isDebugOn())
					{
						if(resultHandler != null)
							logWarn("[" + hashCode() + "][SharedBlockRestore][SeqW] " + entry.getFullPath() + " (" + entry.getKey() + ")");
						else
							logWarn("[" + hashCode() + "][SharedBlockRestore] " + entry.getFullPath() + " (" + entry.getKey() + ")");
					}

					dispatchBakFileRestore(createBlockTask(blockInfo, entry), resultHandler);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Subclasses return true to get inline, sequential backup-file tasks in restore and to make
	 * shouldCopyData always answer true.
	 */
	protected boolean isSequential()
	{
		return false;
	}

	/**
	 * Reports the exception's message, or a formatted description when the message is null or
	 * empty.
	 */
	public void logException(Throwable ex)
	{
		if(isDebugOn()) { ex.printStackTrace(); }

		String msg = ex.getMessage();

		if((msg == null) || "".equals(msg))
			msg = ExceptionFormatter.format(ex, debugOn);

		context.session.restoreEvent.exception(msg);
	}

	public void logError(String msg)
	{
		context.session.restoreEvent.error(msg);
	}

	public void logDebug(String msg)
	{
		context.session.restoreEvent.debug(msg);
	}

	public void logWarn(String msg)
	{
		context.session.restoreEvent.warn(msg);
	}

	public void logStatus(String key, String value)
	{
		context.session.restoreEvent.status(key, value, -1);
	}

	public boolean isDebugOn()
	{
		return debugOn;
	}

	/**
	 * isSkipped is reported unchanged.
	 */
	protected boolean isRestoreEnabled()
	{
		// Every caller (the adapters' isStopped, LocalRestoreFileSet's wake-up) reads this as
		// "the restore is stopped": a stop was asked, as the command checks it (job.isSkipped()).
		return context.session.isSkipped();
	}

	ChunkFileIterator getBlockSource(BackupSetInfo fileStore, ChunkInfo info) throws DatabaseException
	{
		return fileStore.getBlockSource(info);
	}

	ChunkFileIterator getChunkSource(FileEntry entry, boolean seq) throws DatabaseException
	{
		return getFileStore(entry).findBlockSource(entry);
	}

	/**
	 * Resolves the backup set through the session's restore set; the static twin serves callers
	 * that have only a ServerContext.
	 */
	protected BackupSetInfo getFileStore(CacheCondition entry)
	{
		return resolveFileStore(context.session.restoreSet, entry);
	}

	protected static BackupSetInfo resolveFileStore(ServerContext serverContext, CacheCondition entry)
	{
		return RestoreUtil.getFileStore(serverContext, entry);
	}

	protected BackupFile getBackupFile(CacheCondition condition)
	{
		return resolveBackupFile(context.session.restoreSet, condition);
	}

	protected static BackupFile resolveBackupFile(ServerContext serverContext, CacheCondition condition)
	{
		return RestoreUtil.getBackupFile(serverContext, condition);
	}

	protected String getRestorePath()
	{
		return context.session.restoreSet.getFilterPath();
	}

	/**
	 * Builds a FileRecord that uses the entry path for both path fields, type byte 0 and the
	 * entry's total size, and lets the subclass filter decide.
	 */
	boolean isRelatedFile(CacheCondition entry, BlockInfo info)
	{
		return shouldRestore(new FileRecord(entry.getPath(), entry.getPath(), (byte)0, null, null, entry.getTotalSize()));
	}

	protected abstract boolean shouldRestore(FileRecord obj);

	protected abstract CacheTask createStream(RestoreSourceContext entry);

	protected abstract ProgressMonitor getSourceReader(FileEntry entry) throws IOException;

	/**
	 * Builds the localized prompt and appends a non-empty reason in parentheses. For example, the
	 * reason "bad checksum" yields "<prompt> (bad checksum)". The session is asked under the
	 * "ignoreFileDataCorruption" key, and its answer is returned.
	 */
	protected boolean confirmCorruption(String fileName, String reason)
	{
		String msg = MessageBundle.INSTANCE.getMessage("RESTORE_IGNORE_CORRUPTED_DATA_CONFIRM", fileName);

		if((reason != null) && !"".equals(reason))
			msg = msg + " (" + reason + ")";

		return context.session.isUserConfirmed("ignoreFileDataCorruption", 3, new String[] { msg });
	}

	protected ChunkSource createChunkTask(FileEntry entry)
	{
		return new V2FileSource(tmpFileListener, getFileStore(entry), entry);
	}

	/**
	 * Zero-chunk blocks get a ZeroSource; all other blocks read through EntryChunkSource with the
	 * context settings.
	 */
	protected ChunkSource createBlockTask(BlockInfo info, FileEntry entry)
	{
		if(info.isZeroChunk())
			return new ZeroSource(tmpFileListener, getFileStore(entry), info);
		else
			return new EntryChunkSource(tmpFileListener, getFileStore(entry), info, context.settings);
	}

	protected KeyRequestHandler createOutputBuffer()
	{
		return new KeyRequestHandler(context.session);
	}

	/**
	 * In skip-read test mode the source is treated as uncompressed whatever the session says.
	 */
	protected boolean isCompressedSource()
	{
		if(skipRead)
			return false;
		else
			return context.session.compressed;
	}

	private ChunkReader openSourceFile(FileEntry entry) throws IOException
	{
		return ChunkReader.open(getFileStore(entry), entry);
	}

	/**
	 * Static form of openSourceFile for callers without an instance, with decompression chosen by
	 * the caller.
	 */
	public static ChunkReader openRestoreFile(ServerContext serverContext, FileEntry entry, boolean isDecompress) throws IOException
	{
		return ChunkReader.open(resolveFileStore(serverContext, entry), entry, isDecompress);
	}

	/**
	 * True only when the path ends in ".partial", the instance is not destroyed, the file exists
	 * on disk and some record's temp path equals the absolute path exactly. The match is a linear
	 * scan of the table, and SQL errors become RuntimeException.
	 */
	boolean isTempFileExist(File tempFile)
	{
		if(!tempFile.getAbsolutePath().endsWith(partialSuffix))
			return false;

		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.isTempFileExist] This instance already destroy before the access to '" + tempFile.getAbsolutePath() + "'");

				return false;
			}

			synchronized(tempTableLock)
			{
				// The disk check comes first, so a missing file skips the table scan.
				if(!FileUtil.exists(tempFile))
					return false;

				try
				{
					CloseableIterator iterator = tmpFileTable.list();

					try
					{
						String tempName = tempFile.getAbsolutePath();

						while(iterator.hasNext())
						{
							TableFileInfo info = (TableFileInfo)iterator.next();

							if(tempName.equals(info.getTempFilePath()))
								return true;
						}

						return false;
					}
					finally
					{
						iterator.close();
					}
				}
				catch(SQLException ex)
				{
					String msg = "[RestoreFileSetV2.isTempFileExist] Fail to access temp table for '" + tempFile.getAbsolutePath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

					throw new RuntimeException(msg, ex);
				}
			}

		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Runs under the read lock and then bakTableLock. Without a ResultHandler the task is queued
	 * once per description; with one, it runs inline on the caller's thread.
	 */
	private void doBakFileRestore(ChunkSource task, ResultHandler result) throws IOException, SQLException
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.doBakFileRestore] This instance already destroy before the access to '" + task.describe() + "'");

				return;
			}

			synchronized(bakTableLock)
			{
				String bkpFile = task.describe();

				// For example, a second call with the same description and no handler finds the
				// stored record and returns without queuing anything.
				if(result == null)
				{
					TableBakFileInfo info = new TableBakFileInfo(bkpFile);

					// Backup file cache exist
					if((TableBakFileInfo)tmpBakFileTable.find(info) != null)
						return;
					// Add backup file cache
					else
						tmpBakFileTable.put(info);
				}

				// The file cache is opened with isReset true exactly when a ResultHandler is
				// present.
				BakFileRestoreTask restore = new BakFileRestoreTask(bakTaskHandler, task, result, getFileCache(task, (result != null)), bfinfoCache, bfinfoCacheDefault);

				// Inline runs happen while bakTableLock is held, so sequential tasks run one at a
				// time across threads.
				if(result == null)
					bakFileQueue.submit(restore, "[BakFileRestoreTask] " + bkpFile);
				else
					restore.run();
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	private void dispatchBakFileRestore(ChunkSource task, ResultHandler result) throws IOException, SQLException
	{
		doBakFileRestore(task, result);
	}

	/**
	 * Without a ResultHandler this simply queues the task through doBakFileRestore. With one, it
	 * prepares the file's record for sequential writing and then runs the task inline.
	 */
	final void doChunkedBakFileRestore(ChunkSource task, ResultHandler result) throws IOException, SQLException
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.doChunkedBakFileRestore] This instance already destroy before the access to '" + task.describe() + "'");

				return;
			}

			if(result == null)
			{
				doBakFileRestore(task, null);
				return;
			}

			FileEntry entry = result.getEntry();

			try
			{
				synchronized(tempTableLock)
				{
					TableFileInfo info = (TableFileInfo)tmpFileTable.find(new TableFileInfo(entry));

					// Create new status entry
					if(info == null)
						tmpFileTable.put(new TableFileInfo(entry, null, null, true, 0, "StartRestoreInSeq", true, true));
					else
					{
						// Nothing left to restore for this file
						if(!info.isStatusOk() || (info.getRestoredSize() >= info.getExpectedSize()))
							return;

						// A record not yet flagged sequential has its old temp file deleted. It is
						// replaced with offset and restored size 0, the sequential flag set and
						// status 0; the temp path text is kept.
						if(!info.isSequentialWrite())
						{
							String oldPath = info.getTempFilePath();

							if((oldPath != null) && !"".equals(oldPath))
								FileUtil.delete(new File(oldPath));

							tmpFileTable.replace(info, new TableFileInfo(info.getFilePath(), info.getBackupJob(), info.getTempFilePath(), 0, 0, info.getExpectedSize(), info.getStatistic(), true, 0, "ModifyRestoreInSeq", info.isPromptReady(), info.isPromptCorruption()));
						}
					}
				}

				// Runs after tempTableLock is released but still under the read lock, with isReset
				// false for the cache.
				BakFileRestoreTask restore = new BakFileRestoreTask(bakTaskHandler, task, result, getFileCache(task, false), bfinfoCache, bfinfoCacheDefault);
				restore.run();
			}
			catch(SQLException ex)
			{
				String msg = "[RestoreFileSetV2.doChunkedBakFileRestore] Fail to access temp table for '" + entry.getFullPath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

				throw new RuntimeException(msg, ex);
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Returns null when the context has no tracker. Otherwise it opens a cache entry when cacheOn
	 * is set or the task accepts isReset, and tells the tracker whether the task is a
	 * V2FileSource.
	 */
	private CacheGroup getFileCache(ChunkSource task, boolean isReset) throws IOException, SQLException
	{
		if((context.tracker != null) && (cacheOn || task.accepts(isReset)))
			return context.tracker.openCacheEntry(task.describe(), task.getSize(), (task instanceof V2FileSource));
		else
			return null;
	}

	final void restoreFileBlock(FileEntry fileEntry) throws AbortException, IOException, InterruptedException
	{
		restoreFile(fileEntry);
	}

	/**
	 * Reuses the entry when it already is a RestoreSourceContext, or else wraps it with the
	 * subclass's reader. A null reader means nothing runs. The reader gets the shared block store
	 * only when the entry has a CDC record, then runs on the finish queue.
	 */
	private void restoreFile(FileEntry fileEntry) throws AbortException, IOException, InterruptedException
	{
		RestoreSourceContext restoreContext;

		if(fileEntry instanceof RestoreSourceContext)
		{
			restoreContext = (RestoreSourceContext)fileEntry;
		}
		else
		{
			restoreContext = new RestoreSourceContext(context.session, fileEntry, getSourceReader(fileEntry));
		}

		ProgressMonitor reader = restoreContext.getSource();

		if(reader != null)
		{
			reader.setRestoreSource(fileEntry.hasCdcRecord() ? sharedBlockStore : null);
			reader.execute(finishQueue);
		}
	}

	@SneakyThrows
	protected FileEntry getRestoreFileById(BackupSetInfo pool, String backupSetId, long fileId)
	{
		BackupFile backupFile = pool.getBackupFileInfo(fileId);

		if(backupFile == null)
			throw new Exception("Fail to get restore file by id '" + fileId + "'");

		return new FileEntry(backupFile);
	}

	@SneakyThrows
	FileEntry getBackupFileInfo(BackupSetInfo pool, BlockInfo info)
	{
		FileEntry backupFile = pool.getBackupFileInfo(info.getFileId());

		if(backupFile == null)
			throw new Exception("Fail to get backup file info by id '" + info.getFileId() + "'");

		return backupFile;
	}

	/**
	 * Returns false when the file's record exists and is failed or sequential, and true when the
	 * subclass filter accepts the file. Otherwise an OK record is rewritten with status 2 and
	 * "RelatedButSkip", and false is returned.
	 */
	private boolean isRelated(CacheCondition entry, BlockInfo info)
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.isRelated] This instance already destroy before the access to '" + entry.getPath() + "'");

				return false;
			}

			synchronized(tempTableLock)
			{
				try
				{
					TableFileInfo status = (TableFileInfo)tmpFileTable.find(new TableFileInfo(entry));

					if((status != null) && (!status.isStatusOk() || status.isSequentialWrite()))
						return false;

					if(isRelatedFile(entry, info))
						return true;

					if((status != null) && status.isStatusOk())
					{
						String longName = status.getFilePath();
						String backupId = status.getBackupJob();
						String tempFile = status.getTempFilePath();
						long offset = status.getStartOffset();
						long downloadedBytes = status.getRestoredSize();
						long totalBytes = status.getExpectedSize();
						ProgressCounters statistic = status.getStatistic();
						boolean canSeqWrite = status.isSequentialWrite();
						int newStatus = 2;
						String statusTest = "RelatedButSkip";
						boolean promptReady = status.isPromptReady();
						boolean promptCorruption = status.isPromptCorruption();

						tmpFileTable.replace(status, new TableFileInfo(longName, backupId, tempFile, offset, downloadedBytes, totalBytes, statistic, canSeqWrite, newStatus, statusTest, promptReady, promptCorruption));
					}

					return false;
				}
				catch(SQLException ex)
				{
					String msg = "[RestoreFileSetV2.isRelated] Fail to access temp table for '" + entry.getPath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

					throw new RuntimeException(msg, ex);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * A failed record answers false, and an OK record whose corruption prompt is already used
	 * answers true, both without asking. Every other case asks the user, stores the answer and, on
	 * a decline, logs the skip and subtracts the file from the totals.
	 */
	boolean isContinueWithCorruption(FileEntry entry, String msg)
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.isContinueWithCorruption] This instance already destroy before the access to '" + entry.getFullPath() + "'");

				return false;
			}

			synchronized(tempTableLock)
			{
				try
				{
					TableFileInfo newInfo = new TableFileInfo(entry);
					TableFileInfo oldInfo = (TableFileInfo)tmpFileTable.find(newInfo);

					if(oldInfo != null)
					{
						boolean isValid = oldInfo.isStatusOk();

						if(!isValid)
							return false;

						if(!oldInfo.isPromptCorruption())
							return isValid;
					}

					boolean isContinue = confirmCorruption(entry.getFullPath(), msg);
					// Status 0 keeps the file going; 2 marks it skipped.
					int newStatus = (isContinue ? 0 : 2);
					String statusTest = "Corrupted (" + msg + ")";

					if(isDebugOn())
						logWarn("Data corruption is detected for '" + entry.getFullPath() + "'. Reason = " + msg);

					if(oldInfo == null)
						tmpFileTable.put(new TableFileInfo(entry, null, null, false, newStatus, statusTest, true, false));
					else
					{
						String longName = oldInfo.getFilePath();
						String backupId = oldInfo.getBackupJob();
						String tempFile = oldInfo.getTempFilePath();
						long offset = oldInfo.getStartOffset();
						long downloadedBytes = oldInfo.getRestoredSize();
						long totalBytes = oldInfo.getExpectedSize();
						ProgressCounters statistic = oldInfo.getStatistic();
						boolean canSeqWrite = oldInfo.isSequentialWrite();
						boolean promptReady = oldInfo.isPromptReady();
						// The replaced record clears its corruption prompt flag, so later calls
						// for this file answer from the record.
						boolean promptCorruption = false;

						tmpFileTable.replace(oldInfo, new TableFileInfo(longName, backupId, tempFile, offset, downloadedBytes, totalBytes, statistic, canSeqWrite, newStatus, statusTest, promptReady, promptCorruption));
					}

					if(isContinue)
						return true;
					else
					{
						// A decline reports a localized skip message, then removes the file count,
						// total size and any restored size already recorded.
						String msg2 = MessageBundle.INSTANCE.getMessage("SKIPPED_RESTORING_THE_FILE", context.session.getProgressFactory().getLocale(), new Object[] { newInfo.getFilePath() });

						logError(msg2);
						recordRemoveStats(entry, oldInfo);

						return false;
					}
				}
				catch(SQLException ex)
				{
					String msg2 = "[RestoreFileSetV2.isContinueWithCorruption] Fail to access temp table for '" + entry.getFullPath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

					throw new RuntimeException(msg2, ex);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * In sequential mode this always answers true. Otherwise it builds a context with no reader
	 * and asks the subclass for a stream, answering false only when fileBaseOn is off and that
	 * stream exists and is ready.
	 */
	final boolean shouldCopyData(FileEntry entry)
	{
		if(isSequential())
			return true;

		CacheTask factory = createStream(new RestoreSourceContext(context.session, entry, null));

		if(!fileBaseOn && (factory != null) && factory.isReady())
			return false;

		return true;
	}

	/**
	 * Returns null when the subclass supplies no source reader for the entry.
	 */
	final CacheTask getWriter(FileEntry entry) throws IOException
	{
		RestoreSourceContext restoreContext;

		if(entry instanceof RestoreSourceContext)
		{
			restoreContext = (RestoreSourceContext)entry;
		}
		else
		{
			ProgressMonitor reader = getSourceReader(entry);

			if(reader == null)
				return null;

			restoreContext = new RestoreSourceContext(context.session, entry, reader);
		}

		return createStream(restoreContext);
	}

	/**
	 * Uses the writer's output directory, or "_partial" under restoredDir, creating it if needed.
	 * It then probes numbered names: with the counter at 3 and "3.partial" taken, it creates
	 * "4.partial" and leaves the counter at 5.
	 */
	File createTempFile(IndirectFileWriter stream, File restoredDir) throws IOException
	{
		File partialDir = stream.getOutputFile();

		if(partialDir == null)
			partialDir = new File(restoredDir, partialDirName);

		if(!FileUtil.exists(partialDir))
			FileUtil.mkdirs(partialDir);

		File tempFile = null;

		// Pick the next partial file name that is not taken yet
		while(true)
		{
			tempFile = new File(partialDir, String.valueOf(partialFileCounter++) + partialSuffix);

			if(!FileUtil.exists(tempFile))
			{
				RestoreFileHandle.createWritableRestoreFile(tempFile);

				break;
			}
		}

		return tempFile;
	}

	/**
	 * Returns a writer ready for data, or null when the file is skipped, failed or the instance is
	 * destroyed. For non-direct entries it also creates or updates the file's record, all under
	 * tempTableLock.
	 */
	protected CacheTask openStream(FileEntry entry)
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.openStream] This instance already destroy before the access to '" + entry.getFullPath() + "'");

				return null;
			}

			synchronized(tempTableLock)
			{
				boolean wasDirect = entry.isDirectRestore();
				TableFileInfo status = new TableFileInfo(entry);
				TableFileInfo oldInfo = null;
				CacheTask writer = null;
				File tempFile = null;
				boolean isPrompt = false;
				boolean isValid = true;
				String statusText = "WriteStart";

				try
				{
					// Direct entries always take the prompt path and get a fresh writer; indirect
					// writers are given a new temp file in the session temp directory. No record
					// is written for direct entries.
					if(wasDirect)
					{
						isPrompt = true;

						writer = getWriter(entry);

						if(writer == null)
						{
							recordRemoveStats(entry, oldInfo);
							return null;
						}
						else if(writer instanceof IndirectFileWriter)
						{
							IndirectFileWriter writeTask = (IndirectFileWriter)writer;

							tempFile = createTempFile((IndirectFileWriter)writer, context.session.restoreSet.getTempDir());
							writeTask.setTempFile(tempFile);
						}
					}
					else
					{
						// Non-direct entries reuse the temp file and progress counters of any
						// earlier record, and the pooled writer is looked up by file path and
						// backup job.
						oldInfo = (TableFileInfo)tmpFileTable.find(status);

						String tempPath = (oldInfo != null ? oldInfo.getTempFilePath() : null);

						tempFile = ((tempPath != null) ? new File(tempPath) : null);
						isPrompt = ((oldInfo == null) || oldInfo.isPromptReady());
						writer = (CacheTask)streamPool.open(status.getFilePath(), status.getBackupJob(), new RestoreRequest(entry, tempFile));

						if(writer == null)
						{
							recordRemoveStats(entry, oldInfo);
							return null;
						}
						else if(writer instanceof IndirectFileWriter)
						{
							IndirectFileWriter writeTask = (IndirectFileWriter)writer;

							tempFile = writeTask.getTempFile();
						}

						if((oldInfo != null) && !oldInfo.isStatusOk())
							isValid = false;

						ProgressCounters progress = (oldInfo != null ? oldInfo.getStatistic() : null);

						if(progress != null)
							writer.getContext().getProgress().counters.load(progress);
					}

					// A direct writer that still needs its prompt is checked once. If committed,
					// its background task goes on the direct-write queue; if not, the file is
					// removed from the totals, marked "WriteStartButSkip" and null is returned.
					if((writer instanceof DirectWriterBase) && isPrompt)
					{
						isPrompt = false;
						isValid = writer.isCommitted();

						if(isValid)
						{
							BackgroundTask output = writer.createTask();

							if(output != null)
								directWriteQueue.submit(output, "[DirectWriter] " + status.getFilePath());
						}
						else
						{
							recordRemoveStats(entry, oldInfo);
							statusText = "WriteStartButSkip";
						}
					}
				}
				catch(Throwable ex)
				{
					// Table errors are rethrown wrapped. Any other failure is logged and makes the
					// file invalid, so its record gets status 2 with the message.
					if(ex instanceof SQLException)
					{
						String msg = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + entry.getFullPath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

						throw new RuntimeException(msg, ex);
					}

					logException(ex);

					isValid = false;
					statusText = "WriteStartError (" + ex.getMessage() + ")";
				}

				// Reset applies when there is no earlier record or its restored size is -1. For
				// example, a record showing 500 restored bytes resumes from its stored offset.
				boolean isReset = false;

				if((oldInfo == null) || (oldInfo.getRestoredSize() == -1))
					isReset = true;

				try
				{
					if(!wasDirect)
					{
						int newStatus = (isValid ? 0 : 2);

						if(oldInfo == null)
						{
							String longName = status.getFilePath();
							String backupId = status.getBackupJob();
							String tempPath = (tempFile != null ? tempFile.getAbsolutePath() : "-");
							long offset = 0;
							long downloadedBytes = 0;
							long totalBytes = status.getExpectedSize();
							ProgressCounters statistic = (writer != null ? writer.getContext().getProgress().counters : null);
							boolean canSeqWrite = status.isSequentialWrite();
							boolean promptReady = false;
							boolean promptCorruption = status.isPromptCorruption();

							tmpFileTable.put(new TableFileInfo(longName, backupId, tempPath, offset, downloadedBytes, totalBytes, statistic, canSeqWrite, newStatus, statusText, promptReady, promptCorruption));
						}
						else if((oldInfo.isPromptReady() != isPrompt) || (oldInfo.isStatusOk() != isValid) || isReset)
						{
							String longName = oldInfo.getFilePath();
							String backupId = oldInfo.getBackupJob();
							String tempPath = oldInfo.getTempFilePath();
							long offset = (isReset ? 0 : oldInfo.getStartOffset());
							long downloadedBytes = (isReset ? 0 : oldInfo.getRestoredSize());
							long totalBytes = oldInfo.getExpectedSize();
							ProgressCounters statistic = (writer != null ? writer.getContext().getProgress().counters : oldInfo.getStatistic());
							boolean canSeqWrite = oldInfo.isSequentialWrite();
							boolean promptReady = isPrompt;
							boolean promptCorruption = oldInfo.isPromptCorruption();

							tmpFileTable.replace(oldInfo, new TableFileInfo(longName, backupId, tempPath, offset, downloadedBytes, totalBytes, statistic, canSeqWrite, newStatus, statusText, promptReady, promptCorruption));
						}
					}
				}
				catch(SQLException ex)
				{
					String msg = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + entry.getFullPath() + "'. Reason=" + ExceptionFormatter.format(ex, debugOn);

					throw new RuntimeException(msg, ex);
				}

				// An invalid file yields null. On reset, finishWrite is called before the writer
				// is returned.
				if(!isValid)
					return null;
				else if(isReset)
					writer.finishWrite();

				return writer;
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Called after each chunk is written. For non-direct files it adds the chunk to the record and
	 * finishes the file only when the expected size is reached; direct files must arrive as one
	 * chunk of the full size.
	 */
	protected void closeStream(FileEntry entry, ChunkInfo info, CacheTask writer, Throwable ex)
	{
		readLock.lock();

		try
		{
			if(destroyed)
			{
				if(isDebugOn())
					logWarn("[RestoreFileSetV2.closeStream] Instance already destroy before the access to '" + entry.getFullPath() + "'");

				return;
			}

			synchronized(tempTableLock)
			{
				long offset;
				long length;

				// Input
				length = info.getLength();
				offset = info.getOffset();

				// Output
				boolean wasDirect = entry.isDirectRestore();
				TableFileInfo fileInfo = new TableFileInfo(entry);

				if(!wasDirect)
				{
					streamPool.release(writer);

					try
					{
						TableFileInfo oldInfo = (TableFileInfo)tmpFileTable.find(fileInfo);

						if(oldInfo == null)
							throw new RuntimeException("[RestoreFileSetV2.closeStream] Status of '" + fileInfo.getFilePath() + "' not found");

						// For example, 400 restored plus a 600-byte chunk against 1000 expected
						// gives 1000, status 1 "WriteCompleted". A 300-byte chunk gives 700 and
						// returns early. With an error the sizes are kept and the status becomes
						// 2.
						long downloadedBytes = (ex != null ? oldInfo.getRestoredSize() : oldInfo.getRestoredSize() + length);
						long offset2 = (ex != null ? oldInfo.getStartOffset() : oldInfo.getStartOffset() + offset);
						int status = oldInfo.getStatus();
						String statusText = oldInfo.getStatusText();

						if(ex != null)
						{
							status = 2;
							statusText = "WriteStopError (" + ex.getMessage() + ")";
						}
						else if(downloadedBytes >= oldInfo.getExpectedSize())
						{
							status = 1;
							statusText = "WriteCompleted";
						}

						tmpFileTable.replace(oldInfo, new TableFileInfo(oldInfo.getFilePath(), oldInfo.getBackupJob(), oldInfo.getTempFilePath(), offset2, downloadedBytes, oldInfo.getExpectedSize(), writer.getContext().getProgress().counters, oldInfo.isSequentialWrite(), status, statusText, oldInfo.isPromptReady(), oldInfo.isPromptCorruption()));

						// Chunk records not yet completed
						if(ex == null)
						{
							long overflow;

							// The record is already saved with the oversized total when this
							// throws; a short total returns with the writer still pooled.
							if(downloadedBytes > (overflow = oldInfo.getExpectedSize()))
								throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + oldInfo.getFilePath() + "'. Reason = 'CurrentSize:" + downloadedBytes + "', ExpectedSize:" + overflow + "'");
							else if(downloadedBytes < overflow)
								return;
						}

						// All chunk records completed
						if(ex == null)
							writer.getContext().getSource().markCompleted();
					}
					catch(SQLException sqlEx)
					{
						String msg = "[RestoreFileSetV2.closeStream] Fail to access temp table for '" + entry.getFullPath() + "'. Reason=" + ExceptionFormatter.format(sqlEx, debugOn);

						throw new RuntimeException(msg, sqlEx);
					}
				}
				else if(length != fileInfo.getExpectedSize())
					throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + fileInfo.getFilePath() + "'. Reason = 'CurrentSize:" + length + "', ExpectedSize:" + fileInfo.getExpectedSize() + "'");

				try
				{
					// Pooled writers leave the pool only after their last chunk or an error;
					// direct writers are closed. Failures here are logged, not thrown.
					if(!wasDirect)
						streamPool.remove(fileInfo.getFilePath(), fileInfo.getBackupJob());
					else
						writer.close();
				}
				catch(Throwable t)
				{
					logException(t);
				}

				if(ex != null)
					markFailed(writer.getContext(), ex);

				// For writers that are not DirectWriterBase, a committed writer's background task
				// goes on the direct-write queue. An uncommitted one with no error is marked
				// failed with a null cause.
				if(!(writer instanceof DirectWriterBase))
				{
					try
					{
						if(writer.isCommitted())
						{
							BackgroundTask task = writer.createTask();

							if(task != null)
								directWriteQueue.submit(task, "[IndirectWriter] " + fileInfo.getFilePath());
						}
						else if(ex == null)
							markFailed(writer.getContext(), null);
					}
					catch(Throwable t)
					{
						logException(t);
					}
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Counts one file and its restore size, unless statistics are turned off or the entry is null
	 * or a directory.
	 */
	protected void recordAddStats(FileEntry entry)
	{
		if(context.session.skipStatistics)
			return;

		if((entry != null) && !entry.isDirectory())
		{
			context.session.statistics.updateTotalFiles(StatsOperation.ADD, 1L);
			context.session.statistics.updateTotalSize(StatsOperation.ADD, RestoreUtil.getRestoreSize(context.session.restoreSet, entry));
		}
	}

	void markStarted(RestoreSourceContext stream)
	{
		stream.getProgress().setStarted(true);
	}

	private void markFailed(RestoreSourceContext stream, Throwable error)
	{
		stream.getProgress().failItem(error);
	}

	/**
	 * Subtracts one file and its restore size, plus the restored size from the record when one
	 * exists.
	 */
	private void recordRemoveStats(FileEntry entry, TableFileInfo oldInfo)
	{
		context.session.statistics.updateTotalFiles(StatsOperation.REMOVE, 1L);
		context.session.statistics.updateTotalSize(StatsOperation.REMOVE, RestoreUtil.getRestoreSize(context.session.restoreSet, entry));

		if(oldInfo != null)
			context.session.statistics.updateRestoredSize(StatsOperation.REMOVE, oldInfo.getRestoredSize());
	}

	/**
	 * A null or empty filter path matches everything; otherwise the entry matches when findMatches
	 * returns a non-null result.
	 */
	protected boolean checkSharedBlock(CacheCondition entry)
	{
		String restorePath = getRestorePath();

		if((restorePath == null) || "".equals(restorePath))
			return true;

		BackupSetInfo pool = getFileStore(entry);

		return pool.findMatches(restorePath, Collections.singletonList(entry).iterator()) != null;
	}

	/**
	 * Direct entries write through DirectFileWriter and all others through RenameFileTask; both
	 * report to outputListener.
	 */
	protected final CacheTask createWriter(RestoreSourceContext entry)
	{
		if(entry.isDirectRestore())
			return new DirectFileWriter(outputListener, entry);
		else
			return new RenameFileTask(outputListener, entry);
	}

}
