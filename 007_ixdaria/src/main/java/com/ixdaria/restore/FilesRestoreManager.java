/*
 * Drives restores of single backup files. restore gives each source the cache, but only when the
 * file is V2. It then starts the source either on a shared task counter or on a private counter
 * that it waits for. destroy drains the shared counter and then tears down the cache. A read-write
 * lock lets any number of restore calls run together but makes destroy wait for them, and every
 * restore call after destroy throws. Subclasses decide through isCacheable which records the cache
 * keeps.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Idle;
import com.ixdaria.afc.util.TaskCounter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class FilesRestoreManager
{
	/**
	 * Each test flag is true only when its system property reads "true", in any case, and it is
	 * fixed when the class loads.
	 */
	public static final boolean SKIP_READ =
			"true".equalsIgnoreCase(System.getProperty("FilesRestoreManager.testMode.skipRead"));
	public static final boolean SKIP_WRITE =
			"true".equalsIgnoreCase(System.getProperty("FilesRestoreManager.testMode.skipWrite"));
	
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();
	/**
	 * Counts the tasks started by non-blocking restore calls; it is built from the constructor's
	 * noOfTasks.
	 */
	private final TaskCounter pending;
	
	private volatile boolean destroyed = false;
	private RestoreSession session;
	private AbstractRestoreCache cache;

	public FilesRestoreManager(RestoreSession session)
	{
		this(session, session.config.getThreadCount());
	}

	public FilesRestoreManager(RestoreSession session, int noOfTasks)
	{
		this(session, session.options.getTempDir(), noOfTasks);
	}

	public FilesRestoreManager(RestoreSession session, File cacheDir, int noOfTasks)
	{
		this.session = session;
		this.pending = new TaskCounter(noOfTasks);
		// The cache's filter sends each record back to this manager's isCacheable.
		this.cache = new FileRestoreCache(this, cacheDir, null, new CacheFilterAdapter(this, this.session), session, true);
		
		if (SKIP_READ) {
			log("Test mode is running (SKIP reading from source)...");
		}
		if (SKIP_WRITE) {
			log("Test mode is running (SKIP writing to output)...");
		}
	}
	
	private void log(String message)
	{
		this.session.logger.debug(message);
	}
	
	/**
	 * Polls the counter every delay milliseconds until no task is active; there is no timeout.
	 */
	private void waitIdle(TaskCounter tasks, long delay)
	{
		Idle idle = new Idle();
		while (tasks.getActiveCount() != 0) {
			idle.sleep(delay);
		}
	}
	
	public void waitForCompletion()
	{
		waitIdle(this.pending, 1000L);
	}
	
	public void destroy()
	{
		// Shuts the shared counter and waits for its tasks before taking the write lock, so
		// running tasks can finish. A second call finds destroyed already set and returns.
		this.pending.shutdown(true, false);
		waitForCompletion();
		this.writeLock.lock();
		try {
			if (this.destroyed) {
				return;
			}
			this.destroyed = true;
			if (this.cache != null) {
				this.cache.destroy();
			}
		} finally {
			this.writeLock.unlock();
		}
	}

	public void restore(BlockSource src, boolean block)
			throws RestoreException, IOException, InterruptedException
	{
		this.readLock.lock();
		try {
			if (this.destroyed) {
				throw new RuntimeException("[FilesRestoreManager.doRestore] This instance"
						+ " is already destroy. ");
			}
			if (src == null) {
				return;
			}
			BackupFileInfo file = src.getFileInfo();
			if (!this.session.statsDisabled && file.isNewFile()) {
				this.session.stats.increment(OperationType.ADD, 1L);
				this.session.stats.record(OperationType.ADD,
						ChunkKey.create(this.session.options, file.getKeyId()));
			}
			// Only V2 files get the cache; every other source gets null.
			src.setCache(file.isV2() ? this.cache : null);
			// if to block or not
			if (block) {
				// A blocking call waits on its own counter of one, polled every 100 ms. It
				// therefore does not wait for unrelated tasks on the shared counter.
				TaskCounter pending = new TaskCounter(1);
				src.start(pending);
				waitIdle(pending, 100L);
			} else {
				src.start(this.pending);
			}
		} finally {
			this.readLock.unlock();
		}
	}

	/**
	 * CacheFilterAdapter calls this for each file record the cache considers.
	 */
	protected abstract boolean isCacheable(CacheFileInfo file);
}
