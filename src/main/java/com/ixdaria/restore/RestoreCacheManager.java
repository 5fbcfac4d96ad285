/*
 * Coordinates chunk fetches for restore streams. A chunk marked invalid fails at once, a chunk
 * already cached on disk is copied out under a per-size-group lock, and any other chunk is handed
 * to a download task that is created or reused by the stream task's identity. Download callbacks
 * write finished chunks into the handle cache and record them with a reference count, or mark them
 * invalid. Three tables in a database file under the _iocache folder hold this state, and destroy
 * tears down tasks, storage, sources, tables and finally the folder.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.TaskPool;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RestoreCacheManager implements DownloadListener
{
	/**
	 * Serialises onFileInfo so that the check and the store of a file's selection happen together.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Rounded size group to read/write lock, filled lazily by getRestoreLock.
	 */
	private final Map lockMap = new ConcurrentHashMap();
	
	private final ChunkInfoQueryFactory memoryCache = new ChunkInfoQueryFactory();

	private final PendingChunkQueryFactory dataCache = new PendingChunkQueryFactory();
	
	private final ChunkDescQueryFactory lengthCache = new ChunkDescQueryFactory();
	
	private final QueryChunkBlockInfoV2Statement v2Store = new QueryChunkBlockInfoV2Statement();
	
	private final QueryChunkBlockInfoV3Statement v3Store = new QueryChunkBlockInfoV3Statement();

	private final QueryFileChunkBlockInfoStatement tempStore = new QueryFileChunkBlockInfoStatement();

	/**
	 * requestData creates no new task once four are running, and both wait exceptions use this
	 * pool as their monitor.
	 */
	final TaskPool downloadTaskRunner = new TaskPool(4);

	/**
	 * Task name to handler for non-deferred download tasks; compound steps hold its monitor, and
	 * TaskBusyException.await checks it.
	 */
	final Map downloadTasks = new ConcurrentHashMap();
	
	private CacheDatabaseFile database;
	
	private RestoreCache invalidDataTable;

	private RestoreCache cachedDataTable;
	
	private RestoreCache selectedFileTable;

	private RestoreFilter2 logger;
	
	/**
	 * Set from the constructor's cacheV2V3 argument; requestData passes its negation to
	 * createStream.
	 */
	private boolean directOnly;
	
	private File cacheDir;
	
	/**
	 * Volatile so a destroy on one thread is seen by requestData and the download callbacks
	 * running on other threads.
	 */
	private volatile boolean destroyed = false;
	
	private FileHandleCache chunkStorage;
	
	/**
	 * Created on first use by its getter and closed in destroy.
	 */
	private V2FileSourceManager v2FileSource = null;
	
	private V3BakSourceManager v3BakSource = null;

	public RestoreCacheManager(File dataDir, FileHandleCache cacheStorage, RestoreFilter2 filter, boolean cacheV2V3)
	{
		cacheDir = new File(dataDir, "_iocache");
		
		File dbFile = new File(cacheDir, "info.rcm");
		
		// A leftover info.rcm in an existing cache folder is deleted so the database opens empty.
		if (!FileUtil.exists(cacheDir))
		{
			FileUtil.mkdirs(cacheDir);
		}
		else if (FileUtil.exists(dbFile))
		{
			FileUtil.delete(dbFile);
		}
		
		directOnly = cacheV2V3;

		logger = filter;

		// A caller-supplied handle cache takes precedence; otherwise a DiskFileHandleCache over
		// the cache folder stores the chunks.
		chunkStorage = cacheStorage != null ? cacheStorage : new DiskFileHandleCache(cacheDir);
		
		database = CacheDatabaseFile.open(dbFile);

		invalidDataTable = new RestoreCache(database, InvalidDataInfo.class, true, 32);
		
		cachedDataTable  = new RestoreCache(database, CachedDataInfo.class, true, 0);
		
		selectedFileTable = new RestoreCache(database, IsFileSelectedInfo.class, true, 32);
	}
	
	public void destroy()
	{
		// A second call returns at once; the flag also makes later requests fail and later
		// callbacks return false.
		if (destroyed)
		{
			return;
		}
		
		destroyed = true;

		LogPrefix lp = null;
		
		if (RestoreCacheFlags.debug)
		{
			lp = new LogPrefix(this, "RestoreCacheManager", "destroy");
		}
		
		try
		{
			// Each registered handler is run and the map cleared while its monitor is held, so
			// requestData cannot register a task meanwhile; a task ending later finds nothing to
			// run again.
			synchronized (downloadTasks)
			{
				Collection handlers = downloadTasks.values();
				
				for (Iterator i = handlers.iterator(); i.hasNext();)
				{
					TaskHandler h = (TaskHandler)i.next();
					
					h.run();
				}
				
				downloadTasks.clear();
			}
			
			// Outside the lock: a task that ends calls onTaskDone, which takes it.
			downloadTaskRunner.shutdown(true);
			
			downloadTaskRunner.release(new Object());
		}
		catch (Throwable t)
		{
			logger.logError("Failed to assert the download task", t, lp);
		}
		
		// Each remaining resource is released in its own try, so one failure is logged and the
		// following steps still run.
		try
		{
			chunkStorage.closeAll();
		}
		catch (Throwable t)
		{
			logger.logError("Failed to destroy the cache manager", t, lp);
		}
		
		if (v2FileSource != null)
		{
			try
			{
				v2FileSource.close();
				
				v2FileSource = null;
			}
			catch (Throwable t)
			{
				logger.logError("Failed to destroy the v2 file source manager", t, lp);
			}
		}
		
		if (v3BakSource != null)
		{
			try
			{
				v3BakSource.close();
				
				v3BakSource = null;
			}
			catch (Throwable t)
			{
				logger.logError("Failed to destroy the v3 bak source manager", t, lp);
			}
		}

		try
		{
			invalidDataTable.dropTable();
		}
		catch (Throwable t)
		{
			logger.logError("Failed to drop the invalid data temporary table", t, lp);
		}
		
		try
		{
			cachedDataTable.dropTable();
		}
		catch (Throwable t)
		{
			logger.logError("Failed to drop the cached data temporary table", t, lp);
		}

		try
		{
			selectedFileTable.dropTable();
		}
		catch (Throwable t)
		{
			logger.logError("Failed to drop the is file selected temporary table", t, lp);
		}
		
		try
		{
			database.close();
		}
		catch (Throwable t)
		{
			logger.logError("Failed to close the temp store", t, lp);
		}

		memoryCache.releaseQuery();
		
		dataCache.close();
		
		lengthCache.close();
		
		v2Store.close();
		
		v3Store.close();
		
		tempStore.close();

		// The cache folder and its contents go last, after every handle and the database are
		// closed.
		if (FileUtil.exists(cacheDir))
		{
			FileUtil.deleteAll(cacheDir);
		}
	}

	/**
	 * Answers one chunk request by queuing a failed item (after destroy or for an invalid chunk),
	 * a buffer copied from the disk cache, or by handing the request to a download task.
	 * TooManyTasksException and TaskBusyException are waitable; RestoreStream awaits and calls
	 * again.
	 */
	public void requestData(RestoreStreamTask task, final ChunkOfferQueue requestList) throws
		RestoreException,
		RestoreConfigException,
		TaskBusyException,
		TooManyTasksException,
		IOException,
		SQLException
	{
		ChunkInfo info = task.getChunkInfo();
		
		String id = info.getId();

		LogPrefix lp = null;
		
		if (RestoreCacheFlags.debug)
		{
			lp = new LogPrefix(this, "RestoreCacheManager", "requestData");
			
			logger.logObject("Chunk '" + id + "'", lp);
		}
		
		if (destroyed)
		{
			requestList.offerChunk(
				new FailedChunkItem(id, info.getSize(), new RestoreStateException("Cache Manager is already destroyed")),
				"requestData - destroy");
			
			return;
		}
		
		// A chunk marked invalid fails straight away with its stored fault, without taking any
		// lock.
		InvalidDataInfo invalidData = (InvalidDataInfo)invalidDataTable.get(new InvalidDataInfo(id));
		
		if (invalidData != null)
		{
			requestList.offerChunk(
				new FailedChunkItem(id, info.getSize(), invalidData.getFault()),
				"requestData - invalid");
			
			return;
		}
		
		// The lookup, read and reference count update share the group lock with the writers, so a
		// slot cannot be reused while it is read and no count update is lost.
		ReentrantReadWriteLock cacheLock = getRestoreLock(info.getSize());
		
		cacheLock.writeLock().lock();
		
		try
		{
			CachedDataInfo c = (CachedDataInfo)cachedDataTable.fetch(memoryCache, new ChunkIdParam(id));
			
			if (c != null)
			{
				int hid = c.getGroup();
				
				int s = info.getSize();
	
				BufferedChunkItem e = requestList.getBuffer();
				
				e.init(id, s, info.getSize());
	
				// The handle must return the whole chunk; a short read is a configuration error.
				if (chunkStorage.read(hid, c.getOffset(), e.getData(), 0, s) != s)
				{
					throw new RestoreConfigException("Un-expected data size");			
				}
	
				// The buffer is queued before the count changes, so a throw in the bookkeeping
				// below still leaves the data with the caller.
				requestList.offerBuffer("requestData - cache");
				
				int ref = c.getRefCount();
	
				// A count of -1 is never lowered, so such an entry serves every request. Otherwise
				// each read uses one reference: 2 becomes 1 and the entry stays readable; 1
				// becomes 0, the id is marked invalid so later requests fail with "Cached data is
				// removed", and the entry is still rewritten with 0.
				if (ref != -1)
				{
					ref--;
					
					if (ref <= 0)
					{
						if (RestoreCacheFlags.debug)
						{
							logger.logObject("Remove cache chunk '" + id + "' (" + c.getGroup() + ", " + c.getOffset() + ")", lp);
						}
	
						invalidDataTable.put(new InvalidDataInfo(id, new RestoreStateException("Cached data is removed")));
					}
					
					if (RestoreCacheFlags.debug)
					{
						logger.logObject("Update cached chunk '" + id + "' ref = " + ref + " (" + c.getGroup() + ", " + c.getOffset() + ")", lp);
					}
	
					cachedDataTable.replace(c, new CachedDataInfo(c, ref));
				}
				
				return;
			}
		}
		finally
		{
			cacheLock.writeLock().unlock();
		}
		
		NamedTask dataDownloadTask = null;

		TaskHandler dataDownloadHandler = null;

		// A non-deferred task is registered before the monitor is released, so a second request
		// with the same identity reuses its handler.
		synchronized (downloadTasks)
		{
			String tid = task.getIdentity();
			
			dataDownloadHandler = (TaskHandler)downloadTasks.get(tid);
			
			if (dataDownloadHandler == null)
			{
				int s = downloadTaskRunner.getRunningCount();
				
				// With four tasks running no new one is made; the caller waits in the exception's
				// await and retries.
				if (s >= 4)
				{
					throw new TooManyTasksException(this, 4, "Too many download tasks are already running (" + downloadTaskRunner.getRunningCount() + ")");
				}

				dataDownloadTask = task.createStream(!directOnly, this, logger);

				if (RestoreCacheFlags.debug)
				{
					logger.logObject("Download task '" + dataDownloadTask.getName() + "' created", lp);
				}

				dataDownloadHandler = dataDownloadTask.getHandler();

				// Deferred tasks are never registered; they run on this thread below instead of in
				// the pool.
				if (!dataDownloadTask.isDeferred())
				{
					downloadTasks.put(dataDownloadTask.getName(), dataDownloadHandler);
				}
			}
		}

		// If the handler refuses the request, a task created by this call is unregistered and
		// reported as a runtime failure; a reused handler means its request list is finished, so
		// the caller waits while that identity stays registered.
		if (!dataDownloadHandler.process(info.getOwner(), requestList))
		{
			if (dataDownloadTask != null)
			{
				synchronized (downloadTasks)
				{
					downloadTasks.remove(dataDownloadTask.getName());
				}
				
				throw new CacheRuntimeException(
					"[RestoreCacheManager.requestData] Failed to add the request, task '" +
					dataDownloadTask.getName() + "' , chunk id '" + task.getChunkInfo().getId() + "'");
			}
			else
			{
				throw new TaskBusyException(this, task.getIdentity(), "Request List already finished the process '" + task.getIdentity() + "'");
			}
		}
		
		// Only a task created by this call is started; a reused handler belongs to one started
		// earlier.
		if (dataDownloadTask != null)
		{
			if (dataDownloadTask.isDeferred())
			{
				dataDownloadTask.run();
			}
			else
			{
				downloadTaskRunner.execute(dataDownloadTask, dataDownloadTask.getName() + "@dataDLTask", false);
			}
		}
	}
	
	/**
	 * Stores a downloaded chunk when references remain (count above zero, or -1), otherwise marks
	 * it invalid; returns false only after destroy, and true in every other case.
	 */
	@Override
	public boolean onChunkComplete(String id, WriteTask task, BufferedChunkItem data) throws
		RestoreException,
		IOException,
		SQLException
	{
		if (destroyed)
		{
			return false;
		}
		
		LogPrefix lp = null;
		
		if (RestoreCacheFlags.debug)
		{
			lp = new LogPrefix(this, "RestoreCacheManager", "markDataDownloadSuccess");
		}

		ReentrantReadWriteLock rwLock = getRestoreLock(data.getSize());
		
		rwLock.writeLock().lock();
		
		try
		{
			String c = task.getOwner().getId();
			
			int ref = task.getRemaining();
			
			if (ref == -1 || ref > 0)
			{
				// The buffer's capacity selects the storage handle and the lock group key.
				int hid = data.getCapacity();
			
				// If the data query yields an entry for this handle, its slot is overwritten and
				// the record replaced with this chunk's id and count; otherwise the chunk is
				// appended.
				CachedDataInfo f = (CachedDataInfo)cachedDataTable.fetch(dataCache, new GroupIdParam(hid));
				
				if (f != null)
				{
					if (RestoreCacheFlags.debug)
					{
						logger.logObject("Caching (F) chunk '" + c + "' ref = " + ref + " @" + task.getCount() + " (" + hid + ", " + f.getOffset() + ")", lp);
					}
	
					chunkStorage.write(hid, f.getOffset(), data.getData());
					
					cachedDataTable.replace(f, new CachedDataInfo(c, hid, f.getOffset(), ref));
				}
				else
				{
					CachedDataInfo l = (CachedDataInfo)cachedDataTable.fetch(lengthCache, new GroupIdOrderParam(hid));
					
					// Append after the last cached slot of this handle
					long sz = l == null ? 0 : l.getOffset() + FileHandleCache.toGroupKey(hid);
					
					if (RestoreCacheFlags.debug)
					{
						logger.logObject("Caching (L) chunk '" + c + "' ref = " + ref + " @" + task.getCount() + " (" + hid + ", " + sz + ")", lp);
					}
	
					chunkStorage.write(hid, sz, data.getData());
					
					cachedDataTable.put(new CachedDataInfo(c, hid, sz, ref));
				}
			}
			else
			{
				if (RestoreCacheFlags.debug)
				{
					logger.logObject("Not cache chunk '" + c + "' ref = " + ref + " @" + task.getCount(), lp);
				}
				
				invalidDataTable.put(new InvalidDataInfo(c, new RestoreStateException("No data reference before cache")));
			}
		}
		finally
		{
			rwLock.writeLock().unlock();
		}

		return true;
	}

	/**
	 * Marks the owner's chunk invalid with this failure, so later requests fail at once with the
	 * same cause.
	 */
	@Override
	public boolean onChunkFailed(String id, WriteTask task, Throwable exception) throws RestoreException, SQLException
	{
		if (destroyed)
		{
			return false;
		}
		
		ReentrantReadWriteLock rwLock = getRestoreLock(task.getOwner().getGroupSize());
		
		rwLock.writeLock().lock();
		
		try
		{
			ChunkOwner owner = task.getOwner();
			
			invalidDataTable.put(new InvalidDataInfo(owner.getId(), exception));
		}
		finally
		{
			rwLock.writeLock().unlock();
		}

		return true;
	}

	/**
	 * Unregisters a finished task and runs its handler outside the map monitor; a task that
	 * destroy has already cleared is not run twice.
	 */
	@Override
	public void onTaskDone(String id)
	{
		TaskHandler dataDownloadHandler = null;

		if (RestoreCacheFlags.debug)
		{
			LogPrefix lp = new LogPrefix(this, "RestoreCacheManager", "markDataDownloadFinished");

			logger.logObject("Download task '" + id + "' end", lp);
		}
		
		synchronized (downloadTasks)
		{
			dataDownloadHandler = (TaskHandler)downloadTasks.remove(id);
		}
		
		if (dataDownloadHandler != null)
		{
			dataDownloadHandler.run();
		}
	}
	
	/**
	 * Asks the filter once per file id: the request check first, then the source check only if
	 * that passes, and the combined answer is stored for later calls.
	 */
	@Override
	public boolean onFileInfo(RestoreFileInfo src, BackupSetInfo bakSet) throws SQLException
	{
		lock.lock();
		
		try
		{
			boolean val;
			
			IsFileSelectedInfo s = (IsFileSelectedInfo)selectedFileTable.get(new IsFileSelectedInfo(src.getFileId()));
			
			if (s != null)
			{
				val = s.isSelected();
			}
			else
			{
				val = logger.acceptsRequest(src, bakSet);
				
				if (val)
				{
					val = logger.acceptsSource(src);
				}
				
				selectedFileTable.put(new IsFileSelectedInfo(src.getFileId(), val));
			}
			
			return val;
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@Override
	public QueryFileChunkBlockInfoStatement getStatement()
	{
		return tempStore;
	}

	protected RestoreFilter2 getLogger()
	{
		return logger;
	}

	protected V2FileSourceManager getV2FileSource()
	{
		if (v2FileSource == null)
		{
			v2FileSource = new V2FileSourceManager(v2Store, logger, isStrictMode());
		}
		
		return v2FileSource;
	}
	
	protected V3BakSourceManager getV3BakSource()
	{
		if (v3BakSource == null)
		{
			v3BakSource = new V3BakSourceManager(v3Store, logger, isStrictMode());
		}
		
		return v3BakSource;
	}
	
	/**
	 * This flag and the one behind isLogEnabled reach RestoreStream, which turns off CRC checks
	 * and skips chunk requests with them.
	 */
	protected boolean isStrictMode()
	{
		return RestoreCacheFlags.skipSourceRead;
	}
	
	protected boolean isLogEnabled()
	{
		return RestoreCacheFlags.skipStreamRequest;
	}
	
	/**
	 * Sizes that round to the same group share one lock; the map monitor makes lookup and insert
	 * one step, so each group gets a single lock.
	 */
	private ReentrantReadWriteLock getRestoreLock(int hid) throws RestoreException
	{
		ReentrantReadWriteLock rwLock = null;
		
		synchronized (lockMap)
		{
			hid = FileHandleCache.roundGroupSize(hid);
			
			rwLock = (ReentrantReadWriteLock)lockMap.get(hid);
			
			if (rwLock == null)
			{
				rwLock = new ReentrantReadWriteLock();
				
				lockMap.put(hid, rwLock);
			}
		}

		return rwLock;
	}
}
