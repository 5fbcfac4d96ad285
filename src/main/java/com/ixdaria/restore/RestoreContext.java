/*
 * Holds the restore options, cache database file, random access file cache and cache manager for
 * one restore, all given at construction; only the first three have getters.
 */
package com.ixdaria.restore;

public class RestoreContext
{
	protected RestoreOption session;
	protected CacheDatabaseFile logger;
	protected RandomAccessFileCache settings;
	protected CacheManager tracker;

	public RestoreContext(RestoreOption session_, CacheDatabaseFile logger_, RandomAccessFileCache fileCIH_, CacheManager blockData_)
	{
		session = session_;
		logger = logger_;
		settings = fileCIH_;
		tracker = blockData_;
	}

	public RestoreOption getSession()
	{
		return session;
	}

	public RandomAccessFileCache getSettings()
	{
		return settings;
	}

	public CacheDatabaseFile getLogger()
	{
		return logger;
	}
}
