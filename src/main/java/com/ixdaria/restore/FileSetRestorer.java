package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskQueue;
import com.ixdaria.obx.core.backup.file.TargetFile;
import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Restores the files of a file backup set, tracking the progress of each file in temp tables.
 */
public abstract class FileSetRestorer
{

	public static final boolean testSkipRead = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipRead")); // don't read from source and just mock as if data is restored.
	public static final boolean testSkipWrite = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipWrite")); // read from source but do not write to target.
	public static final boolean verifyOutput = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.verify.output"));

	private static final boolean debugOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.debugOn")); // enable the output of additional debug information.
	private static final boolean cacheOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cacheOn"));
	private static final boolean fileBaseOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.fileBaseOn"));
	private static final String bfInfoCacheSizeProp = System.getProperty("com.ixdaria.obx.core.restore.file.cdc.RestoreFileSetV2.bfinfo.cache.size");
	private static final boolean cacheStreamOff = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cachestreamOff")); // no use out of sequence cache stream.
	private static final String bakFileTasksProp = System.getProperty("RestoreFileSetV2.maxBakFileConcurrentTasks");
	private static final String restoreFileMaxWaitTimeProp = System.getProperty("RestoreFileSetV2.restoreFileMaxWaitTime");
	public static final boolean restoreCompleteDebug = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.restoreComplete.debug"));
	private static final int defaultTaskCount = AppConfig.limitedConcurrency ? 2 : 4;

	private final String tempDirName = "_partial";
	private final String partialSuffix = ".partial";
	private final Object tempTableMonitor = new Object();
	private final Object bakFileMonitor = new Object();
	private final Object streamMonitor = new Object();

	/**
	 * Calls that touch shared state hold the read lock, so many can run at once, while destroy()
	 * takes the write lock. Destroy therefore waits for every call already in flight, and once it
	 * has set "destroyed", each later call sees the flag and returns early.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	protected final Lock readLock = rwLock.readLock(); // lock not subject to stop
	private final Lock writeLock = rwLock.writeLock(); // lock subject to stop

	private static int bfInfoCacheSize = 4096;
	private TempTable tempStatusTable = null; // restore status of each file
	private TempTable tempFileTable = null; // bak files already scheduled for restore

	protected TaskQueue bakFileQueue = null; // scheduled restore of bak files
	protected TaskQueue chunkFileQueue = null; // scheduled restore for chunk files.
	private TaskQueue directWriteQueue = null; // scheduled write jobs of the writers
	private TaskQueue sharedBlockQueue = null; // queue for the block sources
	private long tempFileCounter = 0;
	protected volatile boolean destroyed = false;

	private StreamCacheManager openStreamPool; // cache for open streams
	private RestoreDrillAdapter chunkRestoreHelper = new RestoreDrillAdapter(this); // helper for chunk restore task
	private RestoreTaskAdapter bakRestoreHelper = new RestoreTaskAdapter(this); // helper for bak restore task
	protected RestoreLoggerAdapter loggerAdapter = new RestoreLoggerAdapter(this); // helper for logger
	protected RestoreFileAdapter fileAdapter = new RestoreFileAdapter(this); // helper for file related operation
	protected RestoreContext restoreSession = null; // instance of restore session
	private AbstractRestoreCache blockCache = null; // local cached data for out of sequence data
	protected final AccessControl throttle = new AccessControl(1000L, 60, debugOn);
	protected static int maxConcurrentBakTasks = -1; // overridable number of concurrent bak file tasks.
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. That fits in an int.
	 */
	protected static int maxWaitMillis = 24 * 60 * 60 * 1000; // overridable max wait time of restoring a file.

	static
	{
		if(bfInfoCacheSizeProp != null)
		{
			try
			{
				int i = Integer.parseInt(bfInfoCacheSizeProp);
				// Only a positive size replaces the default, so 0, a negative number or text
				// leaves the cache at 4096 entries.
				if(i > 0)
				{
					// use the size from properties.
					bfInfoCacheSize = i;
				}
			}
			catch(NumberFormatException nfe)
			{
				if(debugOn)
				{
					nfe.printStackTrace();
				}
			}
		}

		if(bakFileTasksProp != null)
		{
			try
			{
				int i = Integer.parseInt(bakFileTasksProp);
				// Without a positive value this stays at -1.
				if(i > 0)
				{
					maxConcurrentBakTasks = i;
				}
			}
			catch(NumberFormatException nfe)
			{
				if(debugOn)
				{
					nfe.printStackTrace();
				}
			}
		}

		if(restoreFileMaxWaitTimeProp != null)
		{
			try
			{
				int i = Integer.parseInt(restoreFileMaxWaitTimeProp);
				if(i > 0)
				{
					// the property is given in seconds.
					maxWaitMillis = i * 1000;
				}
			}
			catch(NumberFormatException nfe)
			{
				if(debugOn)
				{
					nfe.printStackTrace();
				}
			}
		}

		if(debugOn)
		{
			System.out.println("[RestoreFileSetV2] Backup File Info cache size: " + bfInfoCacheSize);
			System.out.println("[RestoreFileSetV2] Max BAK file concurrent tasks: " + maxConcurrentBakTasks);
			System.out.println("[RestoreFileSetV2] Restore File Max Wait Time: " + maxWaitMillis + "ms");
		}
	}

	/**
	 * This must stay below the static block, because static initializers run in text order. Moved
	 * above it, the cache would be built with the default 4096 and ignore the property.
	 */
	private static final BfInfoCache bfInfoCache = new BfInfoCache(bfInfoCacheSize);
	private static final BfInfoCache chunkCache = new BfInfoCache(4096);

	public FileSetRestorer(RestoreContext context)
	{
		this(context, 4, 4, 4, context.manager.workQueue.getCapacity());
	}

	public FileSetRestorer(RestoreContext restoreContext, int bakFileQueueSize, int chunkFileQueueSize, int directWriteQueueSize, int sharedBlockQueueSize)
	{
		// set the restore session instance.
		this.restoreSession = restoreContext;

		// initialize the temp table
		tempStatusTable = new TempTable(restoreContext.fileOps, TableFileInfo.class, true, 32);

		tempFileTable = new TempTable(restoreContext.fileOps, TableBakFileInfo.class, true, 32);

		// initialize the restore queue.
		bakFileQueue = new TaskQueue(bakFileQueueSize);
		chunkFileQueue = new TaskQueue(chunkFileQueueSize);
		directWriteQueue = new TaskQueue(directWriteQueueSize);
		sharedBlockQueue = new TaskQueue(sharedBlockQueueSize);

		// local pool for reused open stream.
		openStreamPool = new FileSetLocationResolver(this, 100);

		// initialize the block cache
		if(cacheStreamOff)
		{
			blockCache = null;
		}
		else
		{
			blockCache = new FileScanFactory(restoreContext.getManager(), new RestoreFileListener(this)).createScanner();
		}

		// inform running modes.
		if(testSkipRead)
		{
			logInfo("Test mode is running (SKIP reading from source)...");
		}
		if(testSkipWrite)
		{
			logInfo("Test mode is running (SKIP writing to output)...");
		}
		logDebug("Max concurrent BAK file restore tasks: " + bakFileQueueSize);
	}

	public boolean isIdle()
	{
		int count = sharedBlockQueue.getTaskCount() + bakFileQueue.getTaskCount() + chunkFileQueue.getTaskCount() + directWriteQueue.getTaskCount() + restoreSession.getManager().workQueue.getTaskCount();
		return count == 0;
	}

	public void waitUntilIdle()
	{
		Idle idle = new Idle();
		while(!isIdle())
		{
			idle.pause(1 * 1000L);
		}
	}

	private void drainQueues()
	{
		// stop accepting any restore task and drain all queues
		final boolean draining = true;
		final boolean discardData = false;

		// drain the shared block queue
		sharedBlockQueue.drain(draining, discardData);

		// drain the bak file block queue.
		bakFileQueue.drain(draining, discardData);

		// drain the chunk file queue.
		chunkFileQueue.drain(draining, discardData);

		// drain the direct write queue.
		directWriteQueue.drain(draining, discardData);

		// stop the throttle
		throttle.stop(draining);
	}

	/**
	 * Wait until all queue spaces are emptied and release all resources of this instance.
	 */
	public void destroy()
	{
		// drain all queues first under any situation.
		drainQueues();

		// wait until all queue are being empty, this can be done just after drain the queue.
		waitUntilIdle();

		// stop everything here.
		writeLock.lock();
		try
		{
			// A second destroy() call still drains and waits, but the teardown below runs only
			// once.
			if(destroyed)
			{
				return;
			}
			else
			{
				destroyed = true;
			}

			// destroy backup file related instances.
			try
			{
				synchronized(bakFileMonitor)
				{
					tempFileTable.destroy();
				}
			}
			catch(Throwable t)
			{
				if(isDebugOn())
				{
					t.printStackTrace();
				}
			}

			// destroy others
			try
			{
				synchronized(tempTableMonitor)
				{
					try
					{
						// close all open streams.
						openStreamPool.closeAll();
					}
					finally
					{
						try
						{
							// go through all files recorded in this restore.
							TempTableCursor cursor = tempStatusTable.openCursor();
							try
							{
								while(cursor.hasNext())
								{
									TableFileInfo tfi = (TableFileInfo) cursor.next();

									// locate the temp file of this entry.
									String tempPath = tfi != null ? tfi.getTempFilePath() : null;
									File temp = tempPath != null ? new File(tempPath) : null;
									if(temp != null && FileUtil.exists(temp))
									{
										// Status codes used in the temp table: 0 means restore
										// allowed and pending, 1 means write completed, 2 means
										// skipped or failed. Any temp file left over whose status
										// is not 2 is reported as an error before it is deleted.
										if(tfi.getStatus() != 2)
										{
											String error = MessageSource.instance.getMessage("BS_DELETE_TEMP_FILE", restoreSession.manager.getSettings().getLocale());
											logError(new Exception(error + " '" + temp.getPath() + "' (" + tfi.getFilePath() + ")"));
										}

										// debug output.
										if(isDebugOn())
										{
											logDebug("Incomplete file=" + tfi.getFilePath() + ", Target size=" + tfi.getExpectedFileSize() + ", Current size=" + tfi.getRestoredSize()
												+ ", Status=" + tfi.getStatus() + " [" + tfi.getStatusText() + "]");
										}

										// remove incompleted temp file.
										FileUtil.delete(temp);
									}
								}
							}
							finally
							{
								cursor.close();
							}
						}
						finally
						{
							// The table is destroyed even if the cursor walk throws, so its
							// storage is always released.
							tempStatusTable.destroy();
						}
					}
				}
			}
			catch(Throwable t)
			{
				if(isDebugOn())
				{
					t.printStackTrace();
				}
			}
			// Both caches are static and shared by every instance, so destroying one restorer also
			// empties them for any other restorer still running.
			if(bfInfoCache != null)
			{
				bfInfoCache.clear();
			}
			if(chunkCache != null)
			{
				chunkCache.clear();
			}

			// destroy cache scanner
			if(blockCache != null)
			{
				blockCache.destroy();
			}
		}
		finally
		{
			writeLock.unlock();
		}
	}

	/**
	 * Restore an entry based on the specified restore file definition.
	 * Chunk files, non-shared files and shared files are each dispatched to their own handling.
	 *
	 * @param entry the file to be restored.
	 * @throws RestoreException
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws SQLException
	 */
	public void restoreFile(FileEntry entry) throws RestoreException, IOException, InterruptedException, SQLException
	{
		readLock.lock();
		try
		{
			if(destroyed)
			{
				throw new RuntimeException("[RestoreFileSetV2.doRestore] This instance is already destroy. ");
			}

			// track the file count.
			trackAddition(entry);

			// Entries that are not out of sequence go through the block cache when one exists, and
			// otherwise go to the chunk queue. Out-of-sequence entries are split into non-shared
			// entries, written directly, and shared entries, handled per bak file.
			if(!entry.isOutOfSequence())
			{
				// chunk file
				if(blockCache != null)
				{
					// just use cache to handle the task.
					writeBlock(entry);
				}
				else
				{
					// delegate the source file to a chunk restore
					if(isDebugOn())
					{
						logDebug("[" + hashCode() + "][RestoreFileSetV2.ChunkRestore] " + entry.getPath() + " (" + entry.getDescription() + ")");
					}
					chunkFileQueue.submit(new ChunkedFileRestoreTask(chunkRestoreHelper, entry), "[ChunkedFileRestoreTask] " + entry.getPath());
				}
			}
			else if(!entry.isShared()) // not a shared file, do it directly
			{
				if(isDebugOn())
				{
					logDebug("[" + hashCode() + "][PureV2SharedBlockRestore] " + entry.getPath() + " (" + entry.getDescription() + ")");
				}
				// load all data out the source directly
				restoreDirect(entry);
			}
			else // shared file, do it sequential if can
			{
				// find the block based on the entry
				BlockRecord blockInfo = getSourceFinder((BackupFileRef) entry).findBlock(entry.getBackupSetId(), entry.getPath(), entry, false);

				// check if this can be queue in order if the flag is specified.
				SequenceCacheState seqState = null;
				// This is false here, so seqState stays null unless a subclass turns sequential
				// mode on.
				if(isSequential())
				{
					seqState = new SequenceCacheState(entry, blockInfo);
				}

				if(isDebugOn())
				{
					if(seqState != null)
					{
						logDebug("[" + hashCode() + "][SharedBlockRestore][SeqW] " + entry.getPath() + " (" + entry.getDescription() + ")");
					}
					else
					{
						logDebug("[" + hashCode() + "][SharedBlockRestore] " + entry.getPath() + " (" + entry.getDescription() + ")");
					}
				}

				// queue for processing.
				restoreBakFile(createRestoreTask(blockInfo, entry), seqState);
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	protected boolean isSequential()
	{
		return false;
	}

	/**
	 * Write out an error message.
	 *
	 * @param t Throwable object that captured the error occurrence.
	 */
	public void logError(Throwable t)
	{
		if(isDebugOn())
		{
			t.printStackTrace();
		}

		String message = t.getMessage();
		// When the exception has no message, a description is built from the throwable, so the log
		// line is never blank.
		if(message == null || "".equals(message))
		{
			message = DebugLog.describe(t, debugOn);
		}

		restoreSession.manager.logger.error(message);
	}

	public void logWarning(String message)
	{
		restoreSession.manager.logger.warn(message);
	}

	public void logInfo(String message)
	{
		restoreSession.manager.logger.info(message);
	}

	public void logDebug(String message)
	{
		restoreSession.manager.logger.debug(message);
	}

	public void logEntry(String type, String path)
	{
		restoreSession.manager.logger.entry(type, path, -1);
	}

	public boolean isDebugOn()
	{
		return debugOn;
	}

	protected boolean isAvailable()
	{
		return restoreSession.manager.isAvailable();
	}

	/**
	 * Open the backup data of the given block.
	 *
	 * @param index bak index source to be used.
	 * @param chunk contains all information for the block.
	 * @return BlockResult of the block
	 * @throws BackupException if unable to open the bak file.
	 */
	private BlockResult openBackupFile(BackupIndex index, BlockInfo chunk) throws BackupException
	{
		return index.openBlock(chunk.getId(), chunk, false);
	}

	/**
	 * Open the backup info for a file.
	 *
	 * @param file contains all information for the file.
	 * @param forTestOnly enable this for minimum parsing for information only, otherwise expanding all info.
	 * @return BlockResult of the file
	 * @throws BackupException if unable to open the bak file.
	 */
	private BlockResult openBackupFileFor(FileEntry file, boolean forTestOnly) throws BackupException
	{
		// build the source finder to use, based on given source name.
		BackupIndex sf = getSourceFinder((BackupFileRef) file);

		// when it's forTestOnly, firstChunkOnly is null, otherwise it is true.
		Boolean firstChunkOnly = !forTestOnly ? true : null;

		return sf.openFile(file.getSourcePath(), file.getPath(), file.getJobId(), !forTestOnly, firstChunkOnly, file == null);
	}

	/**
	 * Retrieve the backup index source finder for the current backup source.
	 *
	 * @param file the file to be looked up.
	 * @return a backup index source.
	 */
	protected BackupIndex getSourceFinder(BackupFileRef file)
	{
		return findSourceFinder(restoreSession.manager.searchContext, file);
	}

	/**
	 * Retrieve the backup index source finder for the given search context.
	 *
	 * @param file the file to be looked up.
	 * @return a backup index source.
	 */
	protected static BackupIndex findSourceFinder(SearchContext context, BackupFileRef file)
	{
		return ChunkKey.getIndex(context, file);
	}

	/**
	 * Retrieve the backup index target for the current backup source.
	 *
	 * @param file the file to be looked up.
	 * @return a backup index target.
	 */
	protected TargetFile getTargetFile(BackupFileRef file)
	{
		return findTargetFile(restoreSession.manager.searchContext, file);
	}

	/**
	 * Retrieve the backup index target for the given search context.
	 *
	 * @param file the file to be looked up.
	 * @return a backup index target.
	 */
	protected static TargetFile findTargetFile(SearchContext searchContext, BackupFileRef file)
	{
		return ChunkKey.getTargetFile(searchContext, file);
	}

	/**
	 * Retrieve the backup source location of this restore set.
	 *
	 * @return the name of the backup source location.
	 */
	protected String getSourceName()
	{
		return restoreSession.manager.searchContext.getSourceName();
	}

	/**
	 * Determine whether the block is capable to be restored through this restore session.
	 *
	 * @param file contains all information about the restore file.
	 * @param chunk contains all information about the block to be checked.
	 * @return true if the specified chunk and file can be restored.
	 */
	private boolean shouldRestore(BackupFileRef file, BlockRecord chunk)
	{
		return checkRestorable(new RestoreFileInfo(file.getPath(), file.getFileType(), file.getModifiedTime(), file.getFileSize(), file.getExtType(), file.getJobId()));
	}

	protected abstract boolean checkRestorable(RestoreFileInfo file);

	protected abstract StreamWriter createStreamHandler(RestoreRequest request);

	protected abstract BlockSource openInputStream(FileEntry file) throws IOException;

	/**
	 * Determine continue restore the rest of files or not when it is corrupted.
	 *
	 * @return true to continue restoring the rest of the files.
	 */
	protected boolean confirmIgnoreCorruption(String path, String message)
	{
		String confirmMessage = MessageSource.instance.getMessage("RESTORE_IGNORE_CORRUPTED_DATA_CONFIRM", path);
		// The reason is added to the confirmation text only when it is non-empty.
		if(message != null && !"".equals(message))
		{
			confirmMessage += " (" + message + ")";
		}
		// The user is asked whether to keep restoring the remaining files after corrupted data is
		// found.
		return restoreSession.manager.confirm("ignoreFileDataCorruption", 3, new String[]{confirmMessage});
	}

	protected FileRestoreTask createFileTask(FileEntry file)
	{
		FileRestoreTask task = new V2FileSource(loggerAdapter, getSourceFinder((BackupFileRef) file), file);
		return task;
	}

	protected FileRestoreTask createRestoreTask(BlockRecord chunk, FileEntry file)
	{
		// A zero block gets a source that reads no backup data. All other blocks are read through
		// the chunk cache of the session.
		FileRestoreTask task = chunk.isZero() ?
			new ZeroSource(loggerAdapter, getSourceFinder((BackupFileRef) file), chunk) :
			new BlockRestoreTask(loggerAdapter, getSourceFinder((BackupFileRef) file), chunk, restoreSession.chunkCacheRef);
		return task;
	}

	protected EncryptionKeyProvider createCleanup()
	{
		return new EncryptionKeyProvider(restoreSession.manager);
	}

	protected boolean isRestoreEnabled()
	{
		// In skip-read test mode, restore is reported as disabled whatever the manager setting is.
		if(testSkipRead)
		{
			return false;
		}
		else
		{
			return restoreSession.manager.restoreEnabled;
		}
	}

	private BackupFileInfo getBackupFileInfo(FileEntry entry) throws IOException
	{
		return BackupFileInfo.load(getSourceFinder((BackupFileRef)entry), entry);
	}

	public static BackupFileInfo loadBackupFile(SearchContext index, FileEntry entry, boolean verify) throws IOException
	{
		return BackupFileInfo.load(findSourceFinder(index, entry), entry, verify);
	}

	/**
	 * Check whether the given partial file is a temp file still recorded in this restore.
	 *
	 * @param origin the file to be checked.
	 * @return true if the temp file exists and is recorded.
	 */
	private boolean isTempFileExist(File origin)
	{

		// Only names ending in ".partial", the ones made by createTempFile, can match. Any other
		// file returns false without taking a lock.
		if(!origin.getAbsolutePath().endsWith(partialSuffix))
		{
			return false;
		}

		readLock.lock();
		try
		{
			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.isTempFileExist] This instance already destroy before the access to '" + origin.getAbsolutePath() + "'");
				}
				return false;
			}

			synchronized(tempTableMonitor)
			{
				if(!FileUtil.exists(origin))
				{
					return false;
				}

				try
				{
					TempTableCursor cursor = tempStatusTable.openCursor();
					try
					{
						String path = origin.getAbsolutePath();
						while(cursor.hasNext())
						{
							TableFileInfo info = (TableFileInfo) cursor.next();
							// This does a linear scan of every recorded file, so its cost grows
							// with the number of files in the restore.
							if(path.equals(info.getTempFilePath()))
							{
								// still in restore...
								return true;
							}
						}
					}
					finally
					{
						cursor.close();
					}

					return false;
				}
				catch(SQLException sqle)
				{
					String message = "[RestoreFileSetV2.isTempFileExist] Fail to access temp table for '" + origin.getAbsolutePath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
					throw new RuntimeException(message, sqle);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	private void doBakFileRestore(FileRestoreTask bf, SequenceCacheState seqState) throws IOException, SQLException
	{
		readLock.lock();
		try
		{
			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.doBakFileRestore] This instance already destroy before the access to '" + bf.getBakFilePath() + "'");
				}
				return;
			}

			// bakFileMonitor makes the find-then-insert below atomic. Without it, two threads
			// could both miss the row and schedule the same bak file twice.
			synchronized(bakFileMonitor)
			{
				String bakFile = bf.getBakFilePath();
				// Sequential tasks skip the dedupe row, because every sequential entry must run
				// its own pass in order.
				if(seqState == null)
				{
					TableBakFileInfo info = new TableBakFileInfo(bakFile);

					// Rows are keyed by bak file path, so each bak file is queued at most once per
					// restore, no matter how many entries share it.
					if(tempFileTable.find(info) != null)
					{
						return; // already in progress
					}

					tempFileTable.insert(info);
				}

				BakFileRestoreTask bft = new BakFileRestoreTask(bakRestoreHelper, bf, seqState, getCachedBlock(bf, seqState != null), bfInfoCache, chunkCache);
				if(seqState == null)
				{
					bakFileQueue.submit(bft, "[BakFileRestoreTask] " + bakFile);
				}
				else
				{
					// A sequential task runs on the caller's thread while bakFileMonitor is still
					// held. This serialises all sequential bak restores, and it also blocks queued
					// submissions until the task ends.
					bft.run(); // synchronized restoring bak file
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Restore the contents of one backup file.
	 *
	 * @param bf the restore task of the backup file.
	 * @param seqState state of the sequential restore, null if not sequential.
	 * @throws IOException
	 * @throws SQLException
	 */
	private void restoreBakFile(FileRestoreTask bf, SequenceCacheState seqState) throws IOException, SQLException
	{
		doBakFileRestore(bf, seqState);
	}

	final void doChunkedBakFileRestore(FileRestoreTask bf, SequenceCacheState seqState) throws IOException, SQLException
	{
		readLock.lock();
		try
		{
			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.doChunkedBakFileRestore] This instance already destroy before the access to '" + bf.getBakFilePath() + "'");
				}
				return;
			}

			if(seqState == null)
			{
				doBakFileRestore(bf, null); // use normal manner to handle the task.
			}
			else
			{
				FileEntry file = seqState.getEntry();
				try
				{
					synchronized(tempTableMonitor)
					{
						TableFileInfo ti = (TableFileInfo) tempStatusTable.find(new TableFileInfo(file));
						if(ti == null)
						{
							// record the start of the in sequence restore.
							ti = new TableFileInfo(file, null, null, true, 0, "StartRestoreInSeq", true, true);
							tempStatusTable.insert(ti);
						}
						else
						{
							// A file is skipped if it is not allowed, which covers status 2, or if
							// it has already reached its expected size. Only pending or partly
							// written files go on.
							if(!ti.isRestoreAllowed() || ti.getRestoredSize() >= ti.getExpectedFileSize())
							{
								return; // only do this to pending status or not complete status (< expected file size).
							}
							else if(!ti.isInSequence())
							{
								// remove temp file first.
								String path = ti.getTempFilePath();
								// A partial temp file from an earlier non-sequential pass is
								// deleted before the file switches to in-sequence. The sequential
								// pass rewrites it from the start.
								if(path != null && !"".equals(path))
								{
									FileUtil.delete(new File(path));
								}

								// then mark the status as in sequence.
								TableFileInfo mti = new TableFileInfo(ti.getFilePath(), ti.getBackupByJob(), ti.getTempFilePath(), 0, 0, ti.getExpectedFileSize(), ti.getStatistic(), true, 0, "ModifyRestoreInSeq", ti.isNewRestore(), ti.isDataIntact());
								tempStatusTable.update(ti, mti);
							}
						}
					}

					// The cache is looked up as non-sequential here, even though the task itself
					// runs with seqState.
					BakFileRestoreTask bft = new BakFileRestoreTask(bakRestoreHelper, bf, seqState, getCachedBlock(bf, false), bfInfoCache, chunkCache);
					bft.run(); // synchronized restoring bak file
				}
				catch(SQLException sqle)
				{
					String message = "[RestoreFileSetV2.doChunkedBakFileRestore] Fail to access temp table for '" + file.getPath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
					throw new RuntimeException(message, sqle);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	private CachedBlockStore getCachedBlock(FileRestoreTask bf, boolean forSequential) throws IOException, SQLException
	{
		// A cache is opened only when the session has a tracker and either the global cache flag
		// is on or the task asks for one. Otherwise the task runs without a cache and gets null.
		if(restoreSession.tracker == null || !(cacheOn || bf.needsCache(forSequential)))
		{
			return null;
		}
		else
		{
			return restoreSession.tracker.open(bf.getBakFilePath(), bf.getBackupJob(), (bf instanceof V2FileSource));
		}
	}

	private void restoreDirect(FileEntry entry) throws RestoreException, IOException, InterruptedException
	{
		// simply dispatch it to the stream writer.
		writeBlock(entry);
	}

	/**
	 * Hand the blocks of the entry over to its block source.
	 *
	 * @param entry information of a targeting file to write block from the source.
	 * @throws RestoreException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void writeBlock(FileEntry entry) throws RestoreException, IOException, InterruptedException
	{
		// optional construct a request instance.
		RestoreRequest request = entry instanceof RestoreRequest? (RestoreRequest) entry : new RestoreRequest(restoreSession.manager, entry, openInputStream(entry));

		// get the block source for the output.
		BlockSource bs = request.getBlockSource();
		if(bs != null)
		{
			// Only shared entries get the block cache. Non-shared ones always get null, so they
			// stream without caching.
			bs.setCache(entry.isShared() ? blockCache : null); // cache is only used for shared files.
			// Blocks are processed asynchronously on the shared block queue, and that queue is
			// counted in isIdle().
			bs.setQueue(sharedBlockQueue); // set a queue for async processing
		}
	}

	/**
	 * Retrieve file entry definition by the file id.
	 *
	 * @param index the backup index to search.
	 * @param backupSetPath path of the backup set.
	 * @param fileId id of the file.
	 * @return current restore file definition.
	 */
	@SneakyThrows
	protected FileEntry findRestoreFile(BackupIndex index, String backupSetPath, long fileId)
	{
		BackupFile file = index.getFile(backupSetPath, fileId, false);
		if(file == null)
		{
			throw new Exception("Fail to get restore file by id '" + fileId + "'");
		}
		return new FileEntry(file);
	}

	/**
	 * Retrieve backup file info instance corresponding to the provided file block.
	 *
	 * @param index the backup index to search.
	 * @param chunk the block whose backup file info is needed.
	 * @return the backup file info.
	 */
	@SneakyThrows
	private BackupFileDetail findBackupFileInfo(BackupIndex index, BlockRecord chunk)
	{
		BackupFileDetail info = index.getBackupFileInfo(chunk.getBackupFileId(), restoreSession.manager.backupSetting != null ? restoreSession.manager.backupSetting.getId() : null);
		if(info == null)
		{
			throw new Exception("Fail to get backup file info by id '" + chunk.getBackupFileId() + "'");
		}
		return info;
	}

	/**
	 * Check whether a file is related to a block, which means the block needs to be written to this file.
	 *
	 * @param file information of the backup file.
	 * @param chunk the block to be checked.
	 * @return true for affecting this file, otherwise false.
	 */
	private boolean isRelated(BackupFileRef file, BlockRecord chunk)
	{

		readLock.lock();
		try
		{
			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.isRelated] This instance already destroy before the access to '" + file.getPath() + "'");
				}
				return false;
			}

			synchronized(tempTableMonitor)
			{
				try
				{
					TableFileInfo info = (TableFileInfo) tempStatusTable.find(new TableFileInfo(file));
					// A file already marked not allowed, or already handled in sequence, is never
					// related to a shared block. The block is then not written to it.
					if(info != null && (!info.isRestoreAllowed() || info.isInSequence()))
					{
						return false;
					}

					if(shouldRestore(file, chunk))
					{
						return true;
					}
					else
					{
						// Files the subclass rejects are marked status 2 so that later blocks and
						// openStream stop writing them.
						if(info != null && info.isRestoreAllowed())
						{
							// skipped restoring
							tempStatusTable.update(info, new TableFileInfo(info.getFilePath(), info.getBackupByJob(), info.getTempFilePath(), info.getBakSize(), info.getRestoredSize(), info.getExpectedFileSize(), info.getStatistic(), info.isInSequence(), 2, "RelatedButSkip", info.isNewRestore(), info.isDataIntact()));
						}
						return false;
					}
				}
				catch(SQLException sqle)
				{
					String message = "[RestoreFileSetV2.isRelated] Fail to access temp table for '" + file.getPath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
					throw new RuntimeException(message, sqle);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Check if the Restore will continue when the shared file is corrupted (e.g.decompression or decryption failed)
	 *
	 * @param target the file with corrupted data.
	 * @param message reason of the corruption.
	 */
	private boolean isContinueWithCorruption(FileEntry target, String message)
	{
		readLock.lock();
		try
		{

			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.isContinueWithCorruption] This instance already destroy before the access to '" + target.getPath() + "'");
				}
				return false;
			}

			synchronized(tempTableMonitor)
			{
				try
				{
					TableFileInfo info = new TableFileInfo(target);
					TableFileInfo orginInfo = (TableFileInfo) tempStatusTable.find(info);
					if(orginInfo != null)
					{
						// A file already refused is never asked about again. A file already marked
						// corrupted but still allowed just goes on without a second prompt.
						boolean result = orginInfo.isRestoreAllowed();
						if(!result)
						{
							return false;
						}
						else if(!orginInfo.isDataIntact())
						{
							return result;
						}
					}

					// it is corrupted, need check confirm ignoring corruption to view what to do.
					boolean goOn = confirmIgnoreCorruption(target.getPath(), message);
					// If the user agrees, the file stays at status 0 but is flagged as not intact.
					// If the user refuses, it becomes status 2 and later writes are refused.
					int bakUpdate = goOn ? 0 : 2;
					String update = "Corrupted (" + message + ")";
					if(isDebugOn())
					{
						logDebug("Data corruption is detected for '" + target.getPath() + "'. Reason = " + message);
					}

					// update with corruption flag
					if(orginInfo == null)
					{
						tempStatusTable.insert(new TableFileInfo(target, null, null, false, bakUpdate, update, true, false));
					}
					else
					{
						tempStatusTable.update(orginInfo, new TableFileInfo(orginInfo.getFilePath(), orginInfo.getBackupByJob(), orginInfo.getTempFilePath(), orginInfo.getBakSize(), orginInfo.getRestoredSize(), orginInfo.getExpectedFileSize(), orginInfo.getStatistic(), orginInfo.isInSequence(), bakUpdate, update, orginInfo.isNewRestore(), false));
					}

					if(goOn)
					{
						return true; // goOn as user ask to.
					}

					// The SKIPPED warning and the REMOVE statistics are produced only on refusal.
					String text = MessageSource.instance.getMessage("SKIPPED_RESTORING_THE_FILE", restoreSession.manager.getSettings().getLocale(), new Object[] {info.getFilePath()});
					logWarning(text);

					// update the statistic.
					recordRemoval(target, orginInfo);
					return false;
				}
				catch(SQLException sqle)
				{
					String message1 = "[RestoreFileSetV2.isContinueWithCorruption] Fail to access temp table for '" + target.getPath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
					throw new RuntimeException(message1, sqle);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	final boolean needsRestore(FileEntry file)
	{
		if(isSequential())
		{
			// always run it!
			return true;
		}
		else
		{
			StreamWriter sw = createStreamHandler(new RestoreRequest(restoreSession.manager, file, null));
			// The file-base flag forces a restore even when the writer reports the target as
			// already restored.
			return fileBaseOn || sw == null || !sw.isRestored();
		}
	}

	final StreamWriter getStreamFor(FileEntry file) throws IOException
	{
		// optional construct a request instance.
		final RestoreRequest request;
		if(file instanceof RestoreRequest)
		{
			request = (RestoreRequest)file;
		}
		else
		{
			BlockSource is = openInputStream(file);
			// A null input stream means nothing can be read for this file, so no writer is built
			// and the caller treats the file as skipped.
			if(is == null)
			{
				// skip directly for a null
				return null;
			}
			else
			{
				request = new RestoreRequest(restoreSession.manager, file, is);
			}
		}

		// build the output stream instance
		return createStreamHandler(request);
	}

	private File createTempFile(TempDirWriter sw, File fileSet) throws IOException
	{
		// figure out the temp directory to save temporary files
		File tmpDir = sw.getTempDir();
		// Without a temp dir from the writer, temp files go under "_partial" inside the file set
		// directory.
		if(tmpDir == null)
		{
			tmpDir = new File(fileSet, tempDirName);
		}
		if(!FileUtil.exists(tmpDir))
		{
			// create the temp directory
			FileUtil.mkdirs(tmpDir);
		}

		// get a file under the temp dir with a unique name
		File tmp;
		// The counter keeps rising past names that already exist on disk. For example, if
		// "0.partial" and "1.partial" exist, the first free name is "2.partial", and the counter
		// ends at 3.
		do
		{
			tmp = new File(tmpDir, String.valueOf(tempFileCounter++) + partialSuffix);
		}
		while(FileUtil.exists(tmp));

		// register the newly created temp file
		TempFiles.register(tmp);

		return tmp;
	}

	/**
	 * Open an output stream for the given file and record its status in the temp table.
	 *
	 * @param file the file to be written.
	 * @return the stream writer, or null if the file is not to be written.
	 */
	protected StreamWriter openStream(FileEntry file)
	{

		readLock.lock();
		try
		{

			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.openStream] This instance already destroy before the access to '" + file.getPath() + "'");
				}
				return null;
			}

			synchronized(tempTableMonitor)
			{
				boolean oooRestore = file.isOutOfSequence();

				// resolve the rest of temp table related information.
				final TableFileInfo info = new TableFileInfo(file);

				TableFileInfo ti = null;
				File tempFile = null;
				boolean oooNew = false;
				StreamWriter sw = null;
				boolean writable = true;
				String opType = "WriteStart";
				try
				{
					// Out-of-sequence files get a fresh writer and temp file, and they are never
					// recorded in the status table. Closing them checks the size in a single step
					// instead.
					if(oooRestore)
					{
						oooNew = true;
						sw = getStreamFor(file);
						if(sw == null)
						{
							recordRemoval(file, ti);
							return null;
						}

						if(sw instanceof TempDirWriter)
						{
							// generate a new file with partial extension.
							tempFile = createTempFile(((TempDirWriter)sw), restoreSession.manager.searchContext.getRestoreDir());
							((TempDirWriter)sw).setTempFile(tempFile);
						}
					}
					else
					{
						// get the status of current file.
						ti = (TableFileInfo) tempStatusTable.find(info);

						String tempPath = ti != null ? ti.getTempFilePath() : null;
						tempFile = tempPath != null ? new File(tempPath) : null;

						// without any record means new restore.
						oooNew = ti == null || ti.isNewRestore();

						// get the cached opened stream.
						sw = (StreamWriter) openStreamPool.acquire(info.getFilePath(), info.getBackupByJob(), new StreamKey(file, tempFile));
						if(sw == null)
						{
							recordRemoval(file, ti);
							return null;
						}

						if(sw instanceof TempDirWriter)
						{
							tempFile = ((TempDirWriter)sw).getTempFile();
						}

						// no further write for a file not allowed to restore.
						if(ti != null && !ti.isRestoreAllowed())
						{
							writable = false;
						}

						// restore the writing statistic
						WriteState state = ti != null ? ti.getStatistic() : null;
						if(state != null)
						{
							// The saved write statistics are restored into the pooled writer, so
							// counts carry on across reopenings.
							sw.getRequest().getListener().writeState.restore(state);
						}
					}

					// A direct writer is started only once per new file. oooNew is then cleared,
					// so the row records that the start already happened.
					if(sw instanceof DirectWriter && oooNew)
					{
						oooNew = false; // submit as async method.
						writable = sw.isWritable();
						if(writable)
						{
							final WriteJob wj = sw.createWriteJob();
							if(wj != null)
							{
								directWriteQueue.submit(wj, "[DirectWriter] " + info.getFilePath());
							}
						}
						else
						{
							// skipping...
							recordRemoval(file, ti);
							opType = "WriteStartButSkip";
						}
					}
				}
				catch(Throwable t)
				{
					// Temp table failures escape as unchecked exceptions. Any other failure is
					// logged, and the file is marked not writable with status 2.
					if(t instanceof SQLException)
					{
						String message = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + file.getPath() + "'. Reason=" + DebugLog.describe(t, debugOn);
						throw new RuntimeException(message, t);
					}
					logError(t);
					writable = false;
					opType = "WriteStartError (" + t.getMessage() + ")";
				}

				// the sizes are reset without a record of restored size.
				boolean newSequential = ti == null || ti.getRestoredSize() == -1L;

				if(!oooRestore)
				{
					try
					{
						int status = writable ? 0 : 2;
						if(ti == null)
						{
							// "-" is stored when there is no temp file, so the path column is
							// never null.
							tempStatusTable.insert(new TableFileInfo(info.getFilePath(), info.getBackupByJob(), tempFile != null ? tempFile.getAbsolutePath() : "-", 0L, 0L, info.getExpectedFileSize(), sw != null ? sw.getRequest().getListener().writeState : null, info.isInSequence(), status, opType, false, info.isDataIntact()));
						}
						else if(ti.isNewRestore() != oooNew || ti.isRestoreAllowed() != writable || newSequential)
						{
							tempStatusTable.update(ti, new TableFileInfo(ti.getFilePath(), ti.getBackupByJob(), ti.getTempFilePath(), newSequential ? 0L : ti.getBakSize(), newSequential ? 0L : ti.getRestoredSize(), ti.getExpectedFileSize(), sw != null ? sw.getRequest().getListener().writeState : ti.getStatistic(), ti.isInSequence(), status, opType, oooNew, ti.isDataIntact()));
						}
					}
					catch(SQLException sqle)
					{
						String message = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + file.getPath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
						throw new RuntimeException(message, sqle);
					}
				}

				// A null return tells the caller not to write. The row has already been recorded
				// with status 2.
				if(!writable)
				{
					return null;
				}
				if(newSequential)
				{
					sw.reset();
				}
				return sw;
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	/**
	 * Receive back the callback for completed stream writing action.
	 * If there is any error, it is delivered as a throwable object for processing.
	 *
	 * @param entry the file written.
	 * @param info the block written.
	 * @param sw the stream writer used.
	 * @param error any throwable instance capture during the process.
	 */
	protected void closeStream(FileEntry entry, BlockInfo info, StreamWriter sw, Throwable error)
	{
		readLock.lock();
		try
		{
			// check if the instance has been destroyed.
			if(destroyed)
			{
				if(isDebugOn())
				{
					logDebug("[RestoreFileSetV2.closeStream] Instance already destroy before the access to '" + entry.getPath() + "'");
				}
				return;
			}

			synchronized(tempTableMonitor)
			{
				// The block sizes are widened to long before being added to the running totals.
				int size = info.getDataSize();
				int bakSize = info.getBakSize();
				long size_l = size;
				long bakSize_l = bakSize;

				boolean oooRestore = entry.isOutOfSequence();
				final TableFileInfo oinfo = new TableFileInfo(entry);

				if(!oooRestore)
				{
					// The pooled writer is released before the status lookup. If the lookup
					// throws, the stream is not left checked out.
					openStreamPool.release(sw);

					try
					{
						TableFileInfo ti = (TableFileInfo) tempStatusTable.find(oinfo);
						if(ti == null)
						{
							throw new RuntimeException("[RestoreFileSetV2.closeStream] Status of '" + oinfo.getFilePath() + "' not found");
						}

						// accumulated the size...
						long writtenSize = error != null ? ti.getRestoredSize() : ti.getRestoredSize() + size;
						long totalBakSize = error != null ? ti.getBakSize() : ti.getBakSize() + bakSize;

						// if there is error set as not complete, if all data is written set as restored.
						int bakUpdate = ti.getStatus();
						String update = ti.getStatusText();
						if(error != null)
						{
							bakUpdate = 2;
							update = "WriteStopError (" + error.getMessage() + ")";
						}
						else if(writtenSize >= ti.getExpectedFileSize())
						{
							// completed even for a zero size.
							bakUpdate = 1;
							update = "WriteCompleted";
						}

						// store...
						tempStatusTable.update(ti, new TableFileInfo(ti.getFilePath(), ti.getBackupByJob(), ti.getTempFilePath(), totalBakSize, writtenSize, ti.getExpectedFileSize(), sw.getRequest().getListener().writeState, ti.isInSequence(), bakUpdate, update, ti.isNewRestore(), ti.isDataIntact()));

						if(error == null)
						{
							long acSize = ti.getExpectedFileSize();
							if(writtenSize > acSize)
							{
								throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + ti.getFilePath() + "'. Reason = 'CurrentSize:" + writtenSize + "', ExpectedSize:" + acSize + "'");
							}
							else if(writtenSize < acSize)
							{
								// While a file is partly written, its stream stays in the pool and
								// no write job is queued. Only the last block goes on to close it.
								return; // wait for the rest of the data.
							}
						}
					}
					catch(SQLException sqle)
					{
						String message = "[RestoreFileSetV2.closeStream] Fail to access temp table for '" + entry.getPath() + "'. Reason=" + DebugLog.describe(sqle, debugOn);
						throw new RuntimeException(message, sqle);
					}
				}
				else
				{
					// An out-of-sequence file is written in one block, so that block must equal
					// the expected size exactly.
					if(size != oinfo.getExpectedFileSize())
					{
						throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + oinfo.getFilePath() + "'. Reason = 'CurrentSize:" + size + "', ExpectedSize:" + oinfo.getExpectedFileSize() + "'");
					}
				}

				try
				{
					if(!oooRestore)
					{
						openStreamPool.close(oinfo.getFilePath(), oinfo.getBackupByJob());
					}
					else
					{
						sw.close();
					}
				}
				catch(Throwable t)
				{
					logError(t);
				}

				// for error, notify the writer.
				if(error != null)
				{
					// The listener gets the error, so the writer's consumer sees the failure.
					abortWriter(sw.getRequest(), error);
				}

				// A direct writer already had its job queued in openStream(), so queueing another
				// here would write twice.
				if(sw instanceof DirectWriter)
				{
					return;
				}

				try
				{
					if(sw.isWritable())
					{
						final WriteJob wj = sw.createWriteJob();
						if(wj != null)
						{
							directWriteQueue.submit(wj, "[IndirectWriter] " + oinfo.getFilePath());
						}
					}
					else if(error == null)
					{
						abortWriter(sw.getRequest(), null);
					}
				}
				catch(Throwable t)
				{
					logError(t);
				}
			}
		}
		finally
		{
			readLock.unlock();
		}
	}

	protected void trackAddition(FileEntry file)
	{
		// With statistics disabled, additions are not counted. Removals are still counted in
		// recordRemoval.
		if(restoreSession.manager.statisticsDisabled)
		{
			return;
		}

		// Only regular files count as additions.
		if(file != null && file.isFile())
		{
			restoreSession.manager.statistics.addCount(OperationType.ADD, 1L);
			restoreSession.manager.statistics.record(OperationType.ADD, ChunkKey.getTargetFile(restoreSession.manager.searchContext, file));
		}
	}

	private void completeWriter(RestoreRequest request)
	{
		request.getListener().complete(true, null);
	}

	private void abortWriter(RestoreRequest request, Throwable error)
	{
		request.getListener().complete(true, error);
	}

	private void recordRemoval(FileEntry file, TableFileInfo ti)
	{
		restoreSession.manager.statistics.addCount(OperationType.REMOVE, 1L);
		restoreSession.manager.statistics.record(OperationType.REMOVE, ChunkKey.getTargetFile(restoreSession.manager.searchContext, file));
		if(ti != null)
		{
			// Bytes already restored are counted as removed too, so the byte totals balance when a
			// file is dropped partway.
			restoreSession.manager.statistics.addBytes(OperationType.REMOVE, ti.getRestoredSize());
		}
	}

	protected boolean hasSourceEntry(BackupFileRef backupFile)
	{
		String backupSetPath = getSourceName();
		// A null or empty source name skips the search and treats every file as present.
		if(backupSetPath == null || "".equals(backupSetPath))
		{
			return true;
		}
		else
		{
			// search the source for the file.
			BackupIndex searcher = getSourceFinder(backupFile);
			return searcher.search(backupSetPath, Collections.singletonList(backupFile).iterator()) != null;
		}
	}

	protected final StreamWriter createStream(RestoreRequest request)
	{
		// build the a stream writer by the request.
		if(request.isOutOfSequence())
		{
			return new DirectStream(fileAdapter, request);
		}
		else
		{
			return new IndirectStream(fileAdapter, request);
		}
	}
}
