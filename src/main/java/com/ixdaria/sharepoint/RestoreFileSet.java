/*
 * Restores backup entries to a target and tracks each file's progress in a temp table so that
 * interrupted or partial writes can be resumed, skipped or cleaned up. `restore` sorts each entry
 * by kind: shared-block entries go through a block writer into backup-file tasks, other
 * block-level entries go through `restoreFile` behind a group check, and the rest are queued as
 * chunk tasks. `openStream` and `closeStream` read and update the temp-table row of a non-chunked
 * file to record its offset, restored size, status code and prompt flags, while `bakFileTable`
 * keeps the same backup file from being queued twice. Most operations take the read lock and check
 * `destroyed`, and `destroy` takes the write lock, so teardown waits for them to finish.
 * Subclasses supply the block checks, writers and handle resolution, and they may add file
 * grouping.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskQueue;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import lombok.SneakyThrows;

public abstract class RestoreFileSet
{
	/**
	 * Each flag is read once at class load and is true only when its system property equals
	 * "true", ignoring case. `skipRead` also forces `isSequentialMode` to false.
	 */
	public static final boolean skipRead = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipRead"));
	public static final boolean skipWrite = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.testMode.skipWrite"));
	public static final boolean verifyOutput = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.verify.output"));
	private static final boolean debugOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.debugOn"));
	private static final boolean cacheOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.cacheOn"));
	private static final boolean fileBaseOn = "true".equalsIgnoreCase(System.getProperty("RestoreFileSetV2.fileBaseOn"));

	/**
	 * Optional override for the size of the backup-file-info cache, parsed in the static block
	 * below.
	 */
	private static final String bfInfoCacheSizeProp = System.getProperty("com.ixdaria.obx.core.restore.file.cdc.RestoreFileSetV2.bfinfo.cache.size");

	/**
	 * Used by `createTempFile` as the subdirectory of the restore dir when the writer names no
	 * output directory.
	 */
	private final String partialDirName = "_partial";
	/**
	 * Every temp file gets this suffix, and `isTempFileExist` rejects any path without it before
	 * touching the table.
	 */
	private final String partialFileExt = ".partial";

	/**
	 * Each monitor guards one table. Callers take the read lock first and then the monitor, and
	 * `destroy` keeps the same order with the write lock.
	 */
	private final Object tempTableLock = new Object();
	private final Object bakTableLock = new Object();
	private final Object groupLock = new Object();

	/**
	 * Working methods share the read lock so they can run together. Only `destroy` takes the write
	 * lock, so it waits for in-flight calls, and any call after it sees `destroyed` set.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();

	/**
	 * Stays 4096 unless the property parses to a positive int.
	 */
	private static int bfInfoCacheSize = 4096;
	private TempTable tempFileTable = null;
	private TempTable bakFileTable = null;
	/**
	 * While this is null, `isRestoreStartForGroup` lets every file start and
	 * `restoreCompletedForGroup` does nothing.
	 */
	private TempTable groupTable = null;
	private TaskQueue bakFileTaskQueue = null;
	private TaskQueue chunkTaskQueue = null;
	private TaskQueue writerTaskQueue = null;
	/**
	 * Counter for temp file names. It only increases, and `createTempFile` skips numbers whose
	 * files already exist.
	 */
	private long tempFileSeq = 0L;
	/**
	 * Set once, under the write lock, and read by every guarded method before it does any work.
	 */
	private volatile boolean destroyed = false;
	/**
	 * Pools writers for non-chunked entries, keyed by file path and backup job id. `openStream`
	 * acquires from it and `closeStream` releases and removes.
	 */
	private ChunkFileResolver streamPool;
	private ChunkRestoreContextAdapter chunkHandler = new ChunkRestoreContextAdapter(this);
	private RestoreContextAdapter bakFileHandler = new RestoreContextAdapter(this);
	private LogAdapter writerFactory = new LogAdapter(this);

	protected RestoreCallbacks fileRestorer = new RestoreCallbacks(this);
	private RestoreFileCallback restoreCallback = new RestoreFileCallback(this);

	protected RestoreContext2 context = null;

	/**
	 * Both caches are static and are handed to every `BakFileRestoreTask` this class creates.
	 */
	private static final FileInfoCache bfInfoCache;
	private static final FileInfoCache defaultCache;

	/**
	 * For example, a property of "8192" gives a cache of 8192; "0" or "-1" keeps 4096; and "abc"
	 * throws `NumberFormatException`, which is caught and printed only in debug mode. The default
	 * cache is always 4096.
	 */
	static
	{
		if (bfInfoCacheSizeProp != null)
		{
			try
			{
				int defSize = Integer.parseInt(bfInfoCacheSizeProp);
				if (defSize > 0)
				{
					bfInfoCacheSize = defSize;
				}
			}
			catch (NumberFormatException neg)
			{
				if (debugOn)
				{
					neg.printStackTrace();
				}
			}
		}

		if (debugOn)
		{
			System.out.println("[RestoreFileSetV2] Backup File Info cache size: " + bfInfoCacheSize);
		}

		bfInfoCache = new FileInfoCache(bfInfoCacheSize);
		defaultCache = new FileInfoCache(4096);
	}

	public RestoreFileSet(RestoreContext2 initContext)
	{
		// Uses queue size 4 for the backup-file, chunk and writer queues.
		this(initContext, 4, 4, 4);
	}

	public RestoreFileSet(RestoreContext2 initContext, int bfTqSize, int cTqSize, int wTqSize)
	{
		this.context = initContext;
		// Both tables live in the context's database, so `initContext` must be non-null and have
		// its database set.
		this.tempFileTable = new TempTable(initContext.database, TableFileInfo.class, true, 32);
		this.tempFileTable.setName("[tmpFileTbl]");
		this.bakFileTable = new TempTable(initContext.database, TableBakFileInfo.class, true, 32);
		this.bakFileTable.setName("[tmpBakFileTbl]");
		this.bakFileTaskQueue = new TaskQueue(bfTqSize);
		this.chunkTaskQueue = new TaskQueue(cTqSize);
		this.writerTaskQueue = new TaskQueue(wTqSize);
		this.streamPool = new ChunkFileResolver(this, 100);

		if (skipRead)
		{
			logInfo("Test mode is running (SKIP reading from source)...");
		}

		if (skipWrite)
		{
			logInfo("Test mode is running (SKIP writing to output)...");
		}
	}

	/**
	 * Sums the pending counts of the manager's queue and the three local queues, so it is true
	 * only when that sum is zero.
	 */
	public boolean isIdle()
	{
		return this.context.manager.taskQueue.getPendingCount() + this.bakFileTaskQueue.getPendingCount() + this.chunkTaskQueue.getPendingCount() + this.writerTaskQueue.getPendingCount() == 0;
	}

	/**
	 * Polls once a second with no timeout, so it returns only once every queue has drained.
	 */
	public void waitForIdle()
	{
		Idle idle = new Idle();
		while (!isIdle())
		{
			idle.sleep(1000L);
		}
	}

	private void pauseQueues()
	{
		this.context.manager.taskQueue.shutdown(true, false);
		this.bakFileTaskQueue.shutdown(true, false);
		this.chunkTaskQueue.shutdown(true, false);
		this.writerTaskQueue.shutdown(true, false);
	}

	/**
	 * Pauses and drains the queues before taking the write lock, so queued tasks that need the
	 * read lock can still finish. A second call returns at the `destroyed` check. Each resource is
	 * closed in its own try block, so a failure in one does not stop the others, and the failure
	 * is printed only in debug mode.
	 */
	public void destroy()
	{
		pauseQueues();
		waitForIdle();

		this.writeLock.lock();
		try
		{
			if (destroyed)
			{
				return;
			}
			destroyed = true;

			try
			{
				synchronized (bakTableLock)
				{
					bakFileTable.close();
				}
			}
			catch (Throwable thr)
			{
				if (isDebugOn())
				{
					thr.printStackTrace();
				}
			}

			try
			{
				synchronized (tempTableLock)
				{
					// `closeAll` runs first, and the finally block makes sure the temp-table scan
					// and close still happen if it throws.
					try
					{
						streamPool.closeAll();
					}
					finally
					{
						try
						{
							TempTableIterator iter = tempFileTable.openIterator();
							try
							{
								// Rows with no status or no temp path are skipped. An existing
								// temp file is always deleted, and it is also reported as an
								// exception when its row status is not 2, the code this class
								// stores for failed or skipped writes.
								while (iter.hasNext())
								{
									TableFileInfo status = (TableFileInfo) iter.next();
									String filePath = (status != null) ? status.getTempFilePath() : null;
									File fileCache = (filePath != null) ? new File(filePath) : null;
									if (fileCache != null)
									{
										if (FileUtil.exists(fileCache))
										{
											if (status.getStatus() != 2)
											{
												String msg = Messages.instance.getMessage("BS_DELETE_TEMP_FILE", context.manager.getProfile().getLocale());
												logException(new Exception(msg + " '" + fileCache.getPath() + "' (" + status.getFilePath() + ")"));
											}

											logDebug("Incomplete file=" + status.getFilePath() + ", Target size=" + status.getExpectedSize() + ", Current size=" + status.getRestoredSize() + ", Status=" + status.getStatus() + " [" + status.getStatusText() + "]");
											FileUtil.delete(fileCache);
										}
									}
								}
							}
							finally
							{
								iter.close();
							}
						}
						finally
						{
							tempFileTable.close();
						}
					}
				}
			}
			catch (Throwable thr)
			{
				if (isDebugOn())
				{
					thr.printStackTrace();
				}
			}

			try
			{
				synchronized (groupLock)
				{
					if (groupTable != null)
					{
						groupTable.close();
						groupTable = null;
					}
				}
			}
			catch (Throwable thr)
			{
				if (isDebugOn())
				{
					thr.printStackTrace();
				}
			}

			if (bfInfoCache != null)
			{
				bfInfoCache.clear();
			}

			if (defaultCache != null)
			{
				defaultCache.clear();
			}
		}
		finally
		{
			this.writeLock.unlock();
		}
	}

	/**
	 * Throws `RuntimeException` once the instance is destroyed. Totals are updated by
	 * `checkRestoreSize` before the entry is dispatched.
	 */
	public void restore(FileEntry fileEntry) throws RestoreFailedException, IOException, InterruptedException, SQLException
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				throw new RuntimeException("[RestoreFileSetV2.doRestore] This instance is already destroy. ");
			}

			checkRestoreSize(fileEntry);
			if (fileEntry.isBlockLevel())
			{
				if (fileEntry.isSharedBlock())
				{
					// A sequential write state is built only when the subclass's `isSequential`
					// returns true. It makes `doBakFileRestore` run the task inline instead of
					// queuing it.
					RestoreChunk chunk = getFileSource(fileEntry).getChunk(fileEntry.getJobId(), fileEntry.getBlockKey(), fileEntry, false);
					SeqWriteState seqWriteState = null;
					if (isSequential())
					{
						seqWriteState = new SeqWriteState(fileEntry, chunk);
					}

					if (seqWriteState != null)
					{
						logDebug("[" + hashCode() + "][SharedBlockRestore][SeqW] " + fileEntry.getPath() + " (" + fileEntry.getSize() + ")");
					}
					else
					{
						logDebug("[" + hashCode() + "][SharedBlockRestore] " + fileEntry.getPath() + " (" + fileEntry.getSize() + ")");
					}
					restoreBakFile(newBlockWriter(chunk, fileEntry), seqWriteState);
				}
				else
				{
					logDebug("[" + hashCode() + "][PureV2SharedBlockRestore] " + fileEntry.getPath() + " (" + fileEntry.getSize() + ")");
					restoreFile(fileEntry);
				}
			}
			else
			{
				if (isDebugOn())
				{
					logDebug("[" + hashCode() + "][RestoreFileSetV2.ChunkRestore] " + fileEntry.getPath() + " (" + fileEntry.getSize() + ")");
				}
				// Non-block entries are only queued, so this returns before the file is written.
				chunkTaskQueue.submit(new ChunkedFileRestoreTask(chunkHandler, fileEntry), "[ChunkedFileRestoreTask] " + fileEntry.getPath());
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * Base hook returns false. A subclass returning true makes shared-block restores run in the
	 * calling thread and makes `shouldRestore` always return true.
	 */
	protected boolean isSequential()
	{
		return false;
	}

	/**
	 * Adds the file sizes of the other non-shared entries in the file detail to this entry's own
	 * write size. For example, if this entry's write size is 100 and the detail also holds a
	 * non-shared entry of 50 and a shared one of 30, the data count is 150. The size count is this
	 * entry's write size alone.
	 */
	private void checkRestoreSize(FileEntry fileEntry) throws IOException
	{
		if (fileEntry.isCountRequired())
		{
			// Update the count down and display to user on UI.
			long restoreDataCount = getFileWriteSize(fileEntry);
			long restoreSizeCount = getWriteSize(fileEntry);
			for (FileEntry bfInfo : (ArrayList<FileEntry>) getFileDetail(fileEntry).getEntries())
			{
				if (!bfInfo.isSharedBlock())
				{
					if (!fileEntry.equals(bfInfo))
					{
						restoreDataCount += bfInfo.getFileSize();
					}
				}
			}
			this.context.manager.updateTotal(true, true, restoreDataCount, restoreSizeCount);
		}
	}

	/**
	 * Falls back to `ErrorUtil` details when the throwable's message is null or empty, so the
	 * logger never receives an empty text.
	 */
	public void logException(Throwable thr)
	{
		if (isDebugOn())
		{
			thr.printStackTrace();
		}
		String detail = thr.getMessage();
		if (detail == null || "".equals(detail))
		{
			detail = ErrorUtil.getDetails(thr, debugOn);
		}
		this.context.manager.logger.logException(detail);
	}

	public void logError(String msg)
	{
		this.context.manager.logger.logError(msg);
	}

	public void logInfo(String msg)
	{
		this.context.manager.logger.logInfo(msg);
	}

	public void logDebug(String msg)
	{
		this.context.manager.logger.logDebug(msg);
	}

	public void logWarning(String msgCode, String msg)
	{
		this.context.manager.logger.logWarning(msgCode, msg, -1);
	}

	public boolean isDebugOn()
	{
		return debugOn;
	}

	protected boolean isDone()
	{
		return context.manager.isDone();
	}

	FileInfo openFileInfo(FileSource2 fRec, FileInfoRequest iRequest) throws RestoreException
	{
		return fRec.getFileInfo(iRequest.getJobId(), iRequest.getPath(), iRequest, getTargetPath(), false);
	}

	/**
	 * When `forRestore` is false, the file is opened for verification: the flag passed is true and
	 * the verify option is `Boolean.TRUE`. Otherwise the verify option is null.
	 */
	FileInfo openRestoreFile(FileEntry fEntry, boolean forRestore) throws RestoreException
	{
		Boolean verifyOpt = (!forRestore) ? Boolean.TRUE : null;
		return getFileSource(fEntry).openFile(fEntry.getJobId(), fEntry.getPath(), fEntry.getTimestamp(), !forRestore, verifyOpt, fEntry == null);
	}

	protected FileSource2 getFileSource(RestoreBlock rBlock)
	{
		return resolveFileSource(this.context.manager.session, rBlock);
	}

	/**
	 * Returns the sub-set's file source only for a non-null block in a multi-host or sub-index
	 * backup set. Every other case, a null block included, gets the session's default source.
	 */
	protected static FileSource2 resolveFileSource(RestoreSession reSession, RestoreBlock rBlock)
	{
		if (rBlock != null)
		{
			BackupSet bSet = reSession.getBackupSet();
			if (bSet.isMultipleHostBackupSet() || bSet.isSubIndexType())
			{
				return reSession.getSubSetManager().getSubSet(rBlock).getFileSource();
			}
		}
		return reSession.getDefaultFileSource();
	}

	protected String getTargetPath()
	{
		return context.manager.session.getTargetPath();
	}

	final ChunkSource newFileWriter(FileEntry fEntry)
	{
		return new SharedBlockWriter(writerFactory, getFileSource(fEntry), fEntry);
	}

	/**
	 * The chunk decides the writer: sequential chunks get a `SeqBlockWriter`, and all others get a
	 * `DirectBlockWriter` that carries the context's write option.
	 */
	ChunkSource newBlockWriter(RestoreChunk sBlock, FileEntry fEntry)
	{
		if (sBlock.isSequential())
		{
			return new SeqBlockWriter(writerFactory, getFileSource(fEntry), sBlock);
		}
		else
		{
			return new DirectBlockWriter(writerFactory, getFileSource(fEntry), sBlock, context.writeOption);
		}
	}

	final FileProgress newProgress()
	{
		return new FileProgress(context.manager);
	}

	final boolean isSequentialMode()
	{
		if (skipRead)
		{
			return false;
		}
		return this.context.manager.sequentialMode;
	}

	final FileDetail getFileDetail(FileEntry fEntry) throws IOException
	{
		return FileDetail.create(getFileSource(fEntry), fEntry);
	}

	public static FileDetail getFileDetailFor(RestoreSession reSession, FileEntry fEntry, boolean forced) throws IOException
	{
		return FileDetail.create(resolveFileSource(reSession, fEntry), fEntry, forced);
	}

	/**
	 * True only when the path ends in ".partial", the instance is live, the file exists on disk,
	 * and some temp-table row records the same absolute path. The rows are scanned linearly, and a
	 * SQL failure becomes a `RuntimeException`.
	 */
	boolean isTempFileExist(File file)
	{
		if (!file.getAbsolutePath().endsWith(partialFileExt))
		{
			return false;
		}

		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.isTempFileExist] This instance already destroy before the access to '" + file.getAbsolutePath() + "'");
				return false;
			}

			synchronized (tempTableLock)
			{
				if (!FileUtil.exists(file))
				{
					return false;
				}

				try
				{
					TempTableIterator iter = tempFileTable.openIterator();
					try
					{
						String filePath = file.getAbsolutePath();
						while (iter.hasNext())
						{
							TableFileInfo tmpFileStat = (TableFileInfo) iter.next();
							if (tmpFileStat != null && filePath.equals(tmpFileStat.getTempFilePath()))
							{
								return true;
							}
						}
						return false;
					}
					finally
					{
						iter.close();
					}
				}
				catch (SQLException sqle)
				{
					String detail = "[RestoreFileSetV2.isTempFileExist] Fail to access temp table for '" + file.getAbsolutePath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
					throw new RuntimeException(detail, sqle);
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * Without a sequential state, the `bakFileTable` row named by the source deduplicates the
	 * work: the first call inserts the row and queues the task, and later calls with the same name
	 * return. With a sequential state there is no deduplication, and the task runs inline while
	 * `bakTableLock` and the read lock are held.
	 */
	private void doBakFileRestore(ChunkSource src, SeqWriteState seqState) throws IOException, SQLException
	{
		this.readLock.lock();
		try
		{
			if (this.destroyed)
			{
				logDebug("[RestoreFileSetV2.doBakFileRestore] This instance already destroy before the access to '" + src.getName() + "'");
				return;
			}

			synchronized (this.bakTableLock)
			{
				String fileName = src.getName();
				if (seqState == null)
				{
					TableBakFileInfo lookup = new TableBakFileInfo(fileName);
					if ((TableBakFileInfo) this.bakFileTable.find(lookup) != null)
					{
						return;
					}

					bakFileTable.insert(lookup);
				}

				BakFileRestoreTask task = null;
				// The writer cache lookup passes `ignoreOpen` as true only for sequential writes.
				task = new BakFileRestoreTask(this.bakFileHandler, src, seqState, getCachedWriter(src, seqState != null), bfInfoCache, defaultCache);

				if (seqState == null)
				{
					bakFileTaskQueue.submit(task, "[BakFileRestoreTask] " + fileName);
				}
				else
				{
					// sequential write runs in the calling thread
					task.run();
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	private void restoreBakFile(ChunkSource src, SeqWriteState seqState) throws IOException, SQLException
	{
		doBakFileRestore(src, seqState);
	}

	/**
	 * A null state delegates to `doBakFileRestore`. Otherwise the temp row is prepared before the
	 * inline run: a missing row is inserted as "StartRestoreInSeq"; a failed row or a finished one
	 * returns early (for example expected 1000 with 1000 restored); and a non-sequential row has
	 * its temp file deleted and is reset to offset 0 and size 0 as a sequence write.
	 */
	final void doChunkedBakFileRestore(ChunkSource src, SeqWriteState seqState) throws IOException, SQLException
	{
		this.readLock.lock();
		try
		{
			if (this.destroyed)
			{
				logDebug("[RestoreFileSetV2.doChunkedBakFileRestore] This instance already destroy before the access to '" + src.getName() + "'");
				return;
			}

			if (seqState == null)
			{
				doBakFileRestore(src, null);
				return;
			}

			FileEntry entry = seqState.getFile();
			try
			{
				synchronized (tempTableLock)
				{
					TableFileInfo status = new TableFileInfo(entry, getWriteSize(entry));
					status = (TableFileInfo) tempFileTable.find(status);
					if (status == null)
					{
						tempFileTable.insert(new TableFileInfo(entry, null, getWriteSize(entry), true, 0, "StartRestoreInSeq", true, true));
					}
					else
					{
						if (!status.isSuccess())
						{
							return;
						}
						if (status.getRestoredSize() >= status.getExpectedSize())
						{
							return;
						}
						if (!status.isSequenceWrite())
						{
							String fPath = status.getTempFilePath();
							if (fPath != null && !"".equals(fPath))
							{
								FileUtil.delete(new File(fPath));
							}
							tempFileTable.update(status, new TableFileInfo(status.getFilePath(), status.getBackupJobId(), status.getTempFilePath(), 0, 0, status.getExpectedSize(), true, 0, "ModifyRestoreInSeq", status.isPromptReadyToRestore(), status.isPromptCorruption()));
						}
					}
				}

				// Runs outside `tempTableLock`, but still under the read lock, so `destroy` waits
				// for it.
				new BakFileRestoreTask(bakFileHandler, src, seqState, getCachedWriter(src, false), bfInfoCache, defaultCache).run();
			}
			catch (SQLException sqle)
			{
				String detail = "[RestoreFileSetV2.doChunkedBakFileRestore] Fail to access temp table for '" + entry.getPath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
				throw new RuntimeException(detail, sqle);
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * Returns null when the context has no writer cache manager, or when caching is off and the
	 * source does not require a cache. Otherwise the manager's cache is looked up by the source's
	 * name and key.
	 */
	private WriterCache getCachedWriter(ChunkSource src, boolean ignoreOpen) throws IOException, SQLException
	{
		return context.writerCacheManager == null || (!cacheOn && !src.isCacheRequired(ignoreOpen)) ? null : context.writerCacheManager.getWriterCache(src.getName(), src.getKey(), src instanceof SharedBlockWriter);
	}

	/**
	 * Reuses the entry when it is already a `RestoreFileInfo`, and otherwise wraps it with a
	 * resolved handle. Nothing is restored when the handle is null or the group check refuses.
	 */
	final void restoreFile(FileEntry fileEntry) throws RestoreFailedException, IOException, InterruptedException
	{
		RestoreFileInfo fInfo = null;
		if (fileEntry instanceof RestoreFileInfo)
		{
			fInfo = (RestoreFileInfo) fileEntry;
		}
		else
		{
			fInfo = new RestoreFileInfo(fileEntry, resolveFileHandle(fileEntry));
		}

		FileHandle srcFile = fInfo.getFileHandle();
		if (srcFile != null)
		{
			if (isRestoreStartForGroup(fInfo))
			{
				srcFile.restore(this.restoreCallback, fInfo);
			}
		}
	}

	@SneakyThrows
	FileEntry getRestoreFile(FileSource2 fs, RestoreChunk sBlock)
	{
		RestoreFileRecord fLoc = fs.getRecord(sBlock.getJobId(), sBlock.getPath(), sBlock.getId(), false);
		if (fLoc == null)
		{
			throw new Exception("Fail to get restore file by id '" + sBlock.getId() + "'");
		}
		return new FileEntry(fLoc);
	}

	@SneakyThrows
	BackupFileInfo getBackupFileInfo(FileSource2 fs, RestoreChunk sBlock)
	{
		BackupFileInfo bfInfo = fs.getBackupFileInfo(sBlock.getId());
		if (bfInfo == null)
		{
			throw new Exception("Fail to get backup file info by id '" + sBlock.getId() + "'");
		}
		return bfInfo;
	}

	/**
	 * The shared size applies to shared blocks, and this value becomes the expected size of the
	 * entry's temp-table row.
	 */
	protected long getWriteSize(RestoreBlock rBlock)
	{
		return rBlock.isSharedBlock() ? rBlock.getSharedSize() : rBlock.getSize();
	}

	protected long getFileWriteSize(FileEntry fEntry)
	{
		return fEntry.isSharedBlock() ? fEntry.getSharedFileSize() : fEntry.getFileSize();
	}

	/**
	 * Returns false when destroyed, or when the existing row has failed or is a sequence write. If
	 * `checkBlock` accepts the pair, it returns true. Otherwise a successful row is marked status
	 * 2 "RelatedButSkip", keeping its offset and size.
	 */
	boolean isRelated(RestoreBlock rBlock, RestoreChunk sBlock)
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.isRelated] This instance already destroy before the access to '" + rBlock.getPath() + "'");
				return false;
			}

			synchronized (tempTableLock)
			{
				try
				{
					TableFileInfo status = new TableFileInfo(rBlock, getWriteSize(rBlock));
					status = (TableFileInfo) tempFileTable.find(status);
					if (status != null && (!status.isSuccess() || status.isSequenceWrite()))
					{
						return false;
					}

					if (checkBlock(rBlock, sBlock))
					{
						return true;
					}

					if (status != null && status.isSuccess())
					{
						tempFileTable.update(status, new TableFileInfo(status.getFilePath(), status.getBackupJobId(), status.getTempFilePath(), status.getBlockOffset(), status.getRestoredSize(), status.getExpectedSize(), status.isSequenceWrite(), 2, "RelatedButSkip", status.isPromptReadyToRestore(), status.isPromptCorruption()));
					}
				}
				catch (SQLException sqle)
				{
					String detail = "[RestoreFileSetV2.isRelated] Fail to access temp table for '" + rBlock.getPath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
					throw new RuntimeException(detail, sqle);
				}
				return false;
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * A failed row returns false without prompting, and a successful row whose corruption prompt
	 * flag is off returns true. Otherwise the user is asked: yes stores status 0 and returns true;
	 * no stores status 2, logs the skip and resets progress from the old row.
	 */
	boolean isContinueWithCorruption(FileEntry fInfo, String dataErrDesc)
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.isContinueWithCorruption] This instance already destroy before the access to '" + fInfo.getPath() + "'");
				return false;
			}

			synchronized (this.tempTableLock)
			{
				try
				{
					TableFileInfo newStat = new TableFileInfo(fInfo, getWriteSize(fInfo));
					TableFileInfo oldStat = (TableFileInfo) this.tempFileTable.find(newStat);
					if (oldStat != null)
					{
						boolean usedForVerifyBackupFile = oldStat.isSuccess();
						if (!usedForVerifyBackupFile)
						{
							return false;
						}
						if (!oldStat.isPromptCorruption())
						{
							return usedForVerifyBackupFile;
						}
					}

					boolean retry = confirmCorruption(fInfo.getPath(), dataErrDesc);
					int newStatus = retry ? 0 : 2;
					String newDesc = "Corrupted (" + dataErrDesc + ")";
					logDebug("Data corruption is detected for '" + fInfo.getPath() + "'. Reason = " + dataErrDesc);

					if (oldStat == null)
					{
						this.tempFileTable.insert(new TableFileInfo(fInfo, null, getWriteSize(fInfo), false, newStatus, newDesc, true, false));
						this.tempFileTable.insert(newStat);
					}
					else
					{
						// The update clears the prompt flag, so a later corruption on the same
						// file returns true without asking again.
						this.tempFileTable.update(oldStat, new TableFileInfo(oldStat.getFilePath(), oldStat.getBackupJobId(), oldStat.getTempFilePath(), oldStat.getBlockOffset(), oldStat.getRestoredSize(), oldStat.getExpectedSize(), oldStat.isSequenceWrite(), newStatus, newDesc, oldStat.isPromptReadyToRestore(), false));
					}

					if (retry)
					{
						return true;
					}

					// Log error detail
					logError(Messages.instance.getMessage("SKIPPED_RESTORING_THE_FILE", context.manager.getProfile().getLocale(), new Object[] { newStat.getFilePath() }));

					// Reset the progress bar
					doNothing();
					if (oldStat != null)
					{
						updateProgress(oldStat.getBlockOffset(), oldStat.getRestoredSize(), fInfo);
					}
					return false;
				}
				catch (SQLException sqle)
				{
					String detail = "[RestoreFileSetV2.isContinueWithCorruption] Fail to access temp table for '" + fInfo.getPath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
					throw new RuntimeException(detail, sqle);
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * Returns false only when `fileBaseOn` is off and the subclass's writer exists and reports
	 * completed.
	 */
	final boolean shouldRestore(FileEntry fInfo)
	{
		if (isSequential())
		{
			return true;
		}

		FileWriter2 writer = openWriter(new RestoreFileInfo(fInfo, null));
		if (!fileBaseOn && writer != null && writer.isCompleted())
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns null when the file handle cannot be resolved.
	 */
	final FileWriter2 getWriterFor(FileEntry fEntry) throws IOException
	{
		RestoreFileInfo info = null;
		if (fEntry instanceof RestoreFileInfo)
		{
			info = (RestoreFileInfo) fEntry;
		}
		else
		{
			RestoreFileTarget src = resolveFileHandle(fEntry);
			if (src == null)
			{
				return null;
			}
			info = new RestoreFileInfo(fEntry, src);
		}
		return openWriter(info);
	}

	/**
	 * Uses the writer's output directory, or else `_partial` under `targetDir`, and creates it
	 * when missing. For example, if 0.partial and 1.partial exist and the counter is 0, it tries
	 * both names, picks 2.partial and leaves the counter at 3.
	 */
	File createTempFile(TempFileWriter preWriter, File targetDir) throws IOException
	{
		File tempDir = preWriter.getOutputDirectory();
		if (tempDir == null)
		{
			tempDir = new File(targetDir, partialDirName);
		}

		if (!FileUtil.exists(tempDir))
		{
			FileUtil.mkdirs(tempDir);
		}

		File tmpFle;
		do
		{
			tmpFle = new File(tempDir, String.valueOf(tempFileSeq++) + partialFileExt);
		}
		while (FileUtil.exists(tmpFle));

		RandomAccessFileHandle.prepareFile(tmpFle);
		return tmpFle;
	}

	/**
	 * Chunked entries get a fresh writer opened at 0, and a temp file when the writer is a
	 * `TempFileWriter`, with no temp-table row. Non-chunked entries reuse the row's temp path and
	 * a pooled writer, and are opened at the restored size to resume. A `DirectWriter` is
	 * validated and its task queued here. Errors other than SQL are logged and make the call
	 * return null.
	 */
	final FileWriter2 openStream(FileEntry fEntry)
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.openStream] This instance already destroy before the access to '" + fEntry.getPath() + "'");
				return null;
			}

			synchronized (tempTableLock)
			{
				boolean ignore = false;
				boolean chunked = fEntry.isBlockLevel();

				TableFileInfo status = null;
				TableFileInfo newStatus = new TableFileInfo(fEntry, getWriteSize(fEntry));

				File tempFile = null;

				FileWriter2 writer = null;
				boolean ret = true;
				String desc = "WriteStart";

				try
				{
					if (chunked)
					{
						ignore = true;

						writer = getWriterFor(fEntry);
						if (writer == null)
						{
							return null;
						}

						if (writer instanceof TempFileWriter)
						{
							tempFile = createTempFile((TempFileWriter) writer, context.manager.session.getRestoreDir());
							((TempFileWriter) writer).setTempFile(tempFile);
						}
						writer.open(0L, getWriteSize(fEntry));
					}
					else
					{
						status = (TableFileInfo) tempFileTable.find(newStatus);

						String tFile = (status != null) ? status.getTempFilePath() : null;
						tempFile = (tFile != null) ? new File(tFile) : null;

						// True when no row exists, and otherwise the row's ready-to-restore flag.
						// Only when it is true is a `DirectWriter` checked and queued below.
						ignore = (status == null) ? true : status.isPromptReadyToRestore();
						writer = (FileWriter2) streamPool.acquire(newStatus.getFilePath(), newStatus.getBackupJobId(), new WriterRequest(fEntry, tempFile));
						if (writer == null)
						{
							return null;
						}

						if (writer instanceof TempFileWriter)
						{
							tempFile = ((TempFileWriter) writer).getTempFile();
						}

						ret = (status != null) ? status.isSuccess() : true;
						writer.open((status != null) ? status.getRestoredSize() : 0, getWriteSize(fEntry));
					}

					if (writer instanceof DirectWriter && ignore)
					{
						ignore = false;
						ret = writer.isValid();
						if (ret)
						{
							WriterTask task = writer.getTask();
							if (task != null)
							{
								writerTaskQueue.submit(task, "[DirectWriter] " + newStatus.getFilePath());
							}
						}
						else
						{
							// Reset the progress bar
							doNothing();
							if (status == null)
							{
								updateProgress(0, 0, fEntry);
							}
							else
							{
								updateProgress(status.getBlockOffset(), status.getRestoredSize(), fEntry);
							}
							desc = "WriteStartButSkip";
						}
					}
				}
				catch (Throwable thr)
				{
					if (thr instanceof SQLException)
					{
						String detail = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + fEntry.getPath() + "'. Reason=" + ErrorUtil.getDetails(thr, debugOn);
						throw new RuntimeException(detail, thr);
					}
					logException(thr);
					ret = false;
					desc = "WriteStartError (" + thr.getMessage() + ")";
				}

				// Renews when there is no row or the restored size is -1; for example, a row at -1
				// is rewritten with offset 0 and size 0. Chunked entries never look up a row, so
				// they always renew and their writer is reset.
				boolean renew = (status == null || status.getRestoredSize() == -1);
				try
				{
					if (!chunked)
					{
						int fStatus = ret ? 0 : 2;
						if (status == null)
						{
							// A new row records "-" when there is no temp file, and status 2 if
							// opening failed.
							tempFileTable.insert(new TableFileInfo(newStatus.getFilePath(), newStatus.getBackupJobId(), (tempFile != null) ? tempFile.getAbsolutePath() : "-", 0, 0, newStatus.getExpectedSize(), newStatus.isSequenceWrite(), fStatus, desc, false, newStatus.isPromptCorruption()));
						}
						else if (status.isPromptReadyToRestore() != ignore || status.isSuccess() != ret || renew)
						{
							tempFileTable.update(status, new TableFileInfo(status.getFilePath(), status.getBackupJobId(), status.getTempFilePath(), renew ? 0 : status.getBlockOffset(), renew ? 0 : status.getRestoredSize(), status.getExpectedSize(), status.isSequenceWrite(), fStatus, desc, ignore, status.isPromptCorruption()));
						}
					}
				}
				catch (SQLException sqle)
				{
					String detail = "[RestoreFileSetV2.openStream] Fail to access temp table for '" + fEntry.getPath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
					throw new RuntimeException(detail, sqle);
				}

				if (!ret)
				{
					return null;
				}

				if (renew)
				{
					// discard previously written content
					writer.reset();
				}
				return writer;
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * For non-chunked entries this call's offset and size are added to the row's, unless a
	 * throwable is given, in which case the old totals are kept and the status becomes 2. For
	 * example, with expected 1000 and 600 stored, a size of 400 marks status 1 "WriteCompleted"
	 * and continues, while 300 stores 900 and returns early. A total above 1000 throws after the
	 * row is saved, and a missing row throws.
	 */
	final void closeStream(FileEntry fEntry, int offset, int size, FileWriter2 writer, Throwable throwable)
	{
		this.readLock.lock();

		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.closeStream] Instance already destroy before the access to '" + fEntry.getPath() + "'");
				return;
			}

			synchronized (tempTableLock)
			{
				boolean chunked = fEntry.isBlockLevel();

				TableFileInfo status = null;
				TableFileInfo newStatus = new TableFileInfo(fEntry, getWriteSize(fEntry));

				long totalOffset = offset;
				long totalSize = size;
				if (!chunked)
				{
					streamPool.release(writer);
					try
					{
						status = (TableFileInfo) tempFileTable.find(newStatus);
						if (status != null)
						{
							totalSize = (throwable != null) ? status.getRestoredSize() : status.getRestoredSize() + size;
							totalOffset = (throwable != null) ? status.getBlockOffset() : status.getBlockOffset() + offset;

							int fStatus = status.getStatus();
							String desc = status.getStatusText();
							if (throwable != null)
							{
								// abnormal case
								fStatus = 2;
								desc = "WriteStopError (" + throwable.getMessage() + ")";
							}
							else
							{
								if (totalSize >= status.getExpectedSize())
								{
									fStatus = 1;
									desc = "WriteCompleted";
								}
							}
							tempFileTable.update(status, new TableFileInfo(status.getFilePath(), status.getBackupJobId(), status.getTempFilePath(), totalOffset, totalSize, status.getExpectedSize(), status.isSequenceWrite(), fStatus, desc, status.isPromptReadyToRestore(), status.isPromptCorruption()));

							if (throwable == null)
							{
								long uncompleteSize = status.getExpectedSize();
								if (totalSize > uncompleteSize)
								{
									throw new RuntimeException("[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + status.getFilePath() + "'. Reason = '" + "CurrentSize:" + totalSize + "', " + "ExpectedSize:" + uncompleteSize + "'");
								}
								else if (totalSize < uncompleteSize)
								{
									// the file is not completed yet
									return;
								}
							}
						}
						else
						{
							throw new RuntimeException("[RestoreFileSetV2.closeStream] Status of '" + newStatus.getFilePath() + "' not found");
						}
					}
					catch (SQLException sqle)
					{
						String detail = "[RestoreFileSetV2.closeStream] Fail to access temp table for '" + fEntry.getPath() + "'. Reason=" + ErrorUtil.getDetails(sqle, debugOn);
						throw new RuntimeException(detail, sqle);
					}
				}
				else
				{
					// A chunked entry is written in one call, so its size must equal the expected
					// size exactly.
					if (size != newStatus.getExpectedSize())
					{
						String detail = "[RestoreFileSetV2.closeStream] Un-expected writing fault on '" + newStatus.getFilePath() + "'. Reason = '" + "CurrentSize:" + size + "', " + "ExpectedSize:" + newStatus.getExpectedSize() + "'";
						throw new RuntimeException(detail);
					}
				}

				// Failures to remove or close the writer are only logged, so the progress and task
				// steps below still run.
				try
				{
					if (!chunked)
					{
						streamPool.remove(newStatus.getFilePath(), newStatus.getBackupJobId());
					}
					else
					{
						writer.close();
					}
				}
				catch (Throwable thr)
				{
					logException(thr);
				}

				if (throwable != null)
				{
					// Restore failed
					doNothing();
					// Reset the progress bar
					updateProgress(totalOffset, totalSize, fEntry);
				}

				// A `DirectWriter` had its task queued in `openStream`, so nothing is left to do
				// for it here.
				if (writer instanceof DirectWriter)
				{
					return;
				}

				try
				{
					// Other writers queue their task once valid. An invalid writer with no error
					// resets progress instead.
					if (writer.isValid())
					{
						WriterTask task = writer.getTask();
						if (task != null)
						{
							writerTaskQueue.submit(task, "[IndirectWriter] " + newStatus.getFilePath());
						}
					}
					else if (throwable == null)
					{
						// Reset the progress bar
						doNothing();
						updateProgress(totalOffset, totalSize, fEntry);
					}
				}
				catch (Throwable thr)
				{
					logException(thr);
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * Negative values are clamped to 0 before they are reported, and the file's totals are then
	 * passed to the manager.
	 */
	private void updateProgress(long written, long total, FileEntry fileEntry)
	{
		if (written < 0)
		{
			written = 0L;
		}

		if (total < 0)
		{
			total = 0L;
		}

		// Update the progress bar
		context.manager.updateProgress(false, false, written, total);

		// Update the count down and display to user on UI.
		context.manager.updateTotal(false, false, getFileWriteSize(fileEntry), getWriteSize(fileEntry));
	}

	private void doNothing()
	{
	}

	final void resetProgress()
	{
		context.manager.updateProgress(true, true, 0L, 0L);
	}

	/**
	 * The processed count is set equal to the total count.
	 */
	void updateCount(int totalNum, int errNum)
	{
		context.manager.setFileCount(totalNum, errNum);
		context.manager.setProcessedCount(totalNum);
	}

	/**
	 * The base returns a null key, so the group checks below skip the table lookup.
	 */
	protected String getGroupKey(FileEntry fEntry)
	{
		return null;
	}

	protected boolean isGroupRestorable(String groupKey)
	{
		return true;
	}

	protected void onGroupCompleted(String groupKey)
	{
	}

	/**
	 * Returns true when there is no group table, no key or no row, and returns the row's active
	 * flag once its count is not -1. A count of -1 calls `isGroupRestorable` once, and the finally
	 * block stores count 0 with the result, so later files reuse that decision; if the hook
	 * throws, false is stored. Every throwable is rethrown as an `IOException` carrying only its
	 * message.
	 */
	final boolean isRestoreStartForGroup(FileEntry fEntry) throws IOException
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.isRestoreStartForGroup] This instance is already destroyed before the access to '" + fEntry.getPath() + "'");
				return false;
			}

			synchronized (groupLock)
			{
				if (groupTable == null)
				{
					return true;
				}

				try
				{
					String groupKey = getGroupKey(fEntry);
					TableGroupInfo oldEntry = null;
					if (groupKey != null)
					{
						oldEntry = (TableGroupInfo) groupTable.find(new TableGroupInfo(groupKey));
					}

					if (oldEntry == null)
					{
						return true;
					}

					if (oldEntry.getCurrentCount() != -1)
					{
						return oldEntry.isActive();
					}

					boolean restorable = false;
					try
					{
						restorable = isGroupRestorable(groupKey);
						return restorable;
					}
					finally
					{
						groupTable.update(oldEntry, new TableGroupInfo(groupKey, oldEntry.getMaxCount(), 0, restorable));
					}
				}
				catch (Throwable thr)
				{
					throw new IOException(thr.getMessage());
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * For an active group, the count goes up by one. Going past the maximum throws, and reaching
	 * it calls `onGroupCompleted` while `groupLock` is held and marks the group inactive. For
	 * example, with a maximum of 3 and a count of 2, this call sets 3, completes the group and
	 * deactivates it.
	 */
	final void restoreCompletedForGroup(FileEntry fEntry) throws IOException
	{
		this.readLock.lock();
		try
		{
			if (destroyed)
			{
				logDebug("[RestoreFileSetV2.restoreCompletedForGroup] This instance is already destroyed before the access to '" + fEntry.getPath() + "'");
				return;
			}

			synchronized (groupLock)
			{
				if (groupTable == null)
				{
					return;
				}

				try
				{
					String groupKey = getGroupKey(fEntry);
					TableGroupInfo oldEntry = null;
					if (groupKey != null)
					{
						oldEntry = (TableGroupInfo) groupTable.find(new TableGroupInfo(groupKey));
					}

					if (oldEntry != null && oldEntry.isActive())
					{
						int newCount = oldEntry.getCurrentCount() + 1;
						int restoredCount = oldEntry.getMaxCount();
						if (newCount > restoredCount)
						{
							throw new RuntimeException("[RestoreFileSetV2.restoreCompletedForGroup] Un-expected file count occur on group '" + groupKey + "'");
						}

						boolean newStatus = true;
						if (newCount == restoredCount)
						{
							newStatus = false;
							onGroupCompleted(groupKey);
						}
						groupTable.update(oldEntry, new TableGroupInfo(groupKey, oldEntry.getMaxCount(), newCount, newStatus));
					}
				}
				catch (Throwable thr)
				{
					throw new IOException(thr.getMessage());
				}
			}
		}
		finally
		{
			this.readLock.unlock();
		}
	}

	/**
	 * A writer starts writing a file: only when its group may be restored.
	 */
	final boolean beginFile(RestoreFileInfo fInfo) throws IOException
	{
		return isRestoreStartForGroup(fInfo);
	}

	final void endFile(RestoreFileInfo fInfo) throws IOException
	{
		restoreCompletedForGroup(fInfo);
	}

	/**
	 * Chunks read are checked against their checksums when the output is verified.
	 */
	final boolean isChecksumEnabled()
	{
		return verifyOutput;
	}

	final RestoreProgress getCacheManager()
	{
		return context.cacheManager;
	}

	/**
	 * An empty or null target path counts every block as in the set, and otherwise the file source
	 * searches for the block under that path.
	 */
	protected boolean isFileInSet(RestoreBlock rBlock)
	{
		String targetPath = getTargetPath();
		return (targetPath == null || "".equals(targetPath)) ? true : getFileSource(rBlock).findFile(targetPath, Collections.singletonList(rBlock).iterator()) != null;
	}

	// ********************* Abstract methods *******************
	protected abstract boolean checkBlock(RestoreBlock rBlock, RestoreChunk sBlock);

	/**
	 * Returning null makes `getWriterFor` return null and makes `shouldRestore` return true.
	 */
	protected abstract FileWriter2 openWriter(RestoreFileInfo fEntry);

	/**
	 * Returning null makes `getWriterFor` return null, and `restoreFile` does nothing for a null
	 * handle.
	 */
	protected abstract RestoreFileTarget resolveFileHandle(FileEntry fEntry) throws IOException;

	/**
	 * Appends the description in parentheses when it is non-empty, then returns the manager's
	 * answer to the "ignoreFileDataCorruption" confirmation.
	 */
	protected boolean confirmCorruption(String fName, String descr)
	{
		String detail = Messages.instance.getMessage("RESTORE_IGNORE_CORRUPTED_DATA_CONFIRM", fName);
		if (descr != null && !"".equals(descr))
		{
			detail = detail + " (" + descr + ")";
		}
		return context.manager.confirm("ignoreFileDataCorruption", 3, new String[] { detail });
	}

	protected void logFileStatus(RestoreFileInfo status)
	{
		// The event is stamped with the current time and fired through the manager's logger.
		FileStatus2 fStat = new FileStatus2(status.getRestorePath(), status.getFileHandle().getSourceType(), status.getFileSize(), status.getModifiedTime(), status.getAttributes(), status.getRestoreStatus(), System.currentTimeMillis());
		FileStatusEvent rEvt = new FileStatusEvent(fStat, false, true);
		this.context.manager.logger.fireEvent(rEvt);
	}
}
