package com.ixdaria.restore;

/**
 * Sizes of what a restore delivers.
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
}
