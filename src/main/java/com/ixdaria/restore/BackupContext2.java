package com.ixdaria.restore;

import java.util.Comparator;

/**
 * Where a backup set's cloud index keeps its files: the set's log folder on a destination (beside
 * its "blocks", see DestinationPaths), the destination folder the client's profile is copied to,
 * the local index file; and the order of backup job ids (newest first: the ids are
 * "yyyy-MM-dd-HH-mm-ss" times).
 */
public class BackupContext2
{
	public static final Comparator JOB_ID_ORDER = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			// Compares b with a, so later ids come first. The ids have a fixed width, so a later
			// time is also the greater string.
			return ((String) b).compareTo((String) a);
		}
	};

	/**
	 * Only the set id shapes the path: set "12" gives "12/log".
	 */
	public static String getLogPath(String userId, String backupSetId, boolean readOnly)
	{
		return backupSetId + "/log";
	}

	public static String getProfileFolder()
	{
		return "profile";
	}

	public static String getIndexFileName()
	{
		return FileIndex.DB_FILE;
	}
}
