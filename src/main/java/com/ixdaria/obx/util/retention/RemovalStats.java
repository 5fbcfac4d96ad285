package com.ixdaria.obx.util.retention;

import com.ixdaria.backup.BackupStats;

/**
 * Information collector of all backup removal during retention policy run
 */
public class RemovalStats extends BackupStats
{
	public long freedSize = 0;
	
	/**
	 * Indicates whether this removal pass did nothing. After return from a removal process, a stats object is returned and some
	 * statistical information are updated. This method will check whether every info is cleared.
	 * 
	 * @return true if nothing is removed, otherwise false
	 */
	public boolean hasNothingRemoved()
	{
		// Any positive counter or size, including freedSize, counts as something removed; negative
		// values count as nothing.
		if ((freedSize <= 0) && (totalSize <= 0 && fileCount <= 0 && fileSize <= 0 && folderCount <= 0 && deltaCount <= 0 && deltaSize <= 0 && linkCount <= 0 && linkCount <= 0 && linkSize <= 0 && indexCount <= 0 && indexSize <= 0 && versionCount <= 0) )
		{
			return true;
		}
		return false;
	}
}
