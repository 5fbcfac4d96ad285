/*
 * Orders FileJobInfo objects by the natural order of their backup job strings. When either side is
 * null, the pair compares as equal.
 */
package com.ixdaria.obx.core.backup.file;

import java.util.Comparator;

final class FileJobInfoComparator implements Comparator
{
	public int compareByBackupJob(FileJobInfo one, FileJobInfo two)
	{
		if (one != null && two != null)
		{
			return one.getBackupJob().compareTo(two.getBackupJob());
		}
		return 0;
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByBackupJob((FileJobInfo)o1, (FileJobInfo)o2);
	}
}
