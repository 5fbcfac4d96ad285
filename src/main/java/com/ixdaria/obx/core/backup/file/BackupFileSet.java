package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupSetInfo;

/**
 * The stored files of a backup set as a restore reads them: the set's open store (index and
 * data), the path its files are rooted at, whether its jobs are kept as increments or
 * compressed (such a set is read per root path), and whether a restore holds it.
 */
public class BackupFileSet
{
	private final BackupSetInfo store;
	private final String rootPath;
	private final boolean incremental;
	private final boolean compressed;
	/**
	 * The flag is volatile so a change made on one thread is seen by restore threads on others.
	 */
	private volatile boolean locked;

	public BackupFileSet(BackupSetInfo store, String rootPath, boolean incremental, boolean compressed)
	{
		this.store = store;
		this.rootPath = rootPath;
		this.incremental = incremental;
		this.compressed = compressed;
	}

	public BackupSetInfo getStore()
	{
		return store;
	}

	/**
	 * Takes the set for the restore that reads it.
	 */
	public void open()
	{
		// This only marks the set as held; setLocked(false) releases it.
		locked = true;
	}

	public String getRootPath()
	{
		return rootPath;
	}

	/**
	 * The same stored files, rooted at another path.
	 */
	public BackupFileSet at(String path)
	{
		// The new set shares the same store object and starts unlocked.
		return new BackupFileSet(store, path, incremental, compressed);
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isIncremental()
	{
		return incremental;
	}

	public boolean isCompressed()
	{
		return compressed;
	}
}
