package com.ixdaria.restore;

/**
 * Sizes and stores of what a restore delivers.
 */
public class RestoreUtil
{
	/**
	 * The bytes a file adds to the restore: its size when the restore set includes it, else 0.
	 */
	public static long getRestoreSize(ServerContext restoreSet, FileEntry file)
	{
		if (file == null || !restoreSet.isIncluded(file))
		{
			return 0;
		}
		return file.getSize();
	}

	/**
	 * The store (index and data) an entry of the restore set is read from: the set's own.
	 */
	public static BackupSetInfo getFileStore(ServerContext restoreSet, CacheCondition entry)
	{
		return restoreSet.getStore();
	}
}
