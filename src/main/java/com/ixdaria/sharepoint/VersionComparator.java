/*
 * Orders file entries by backup job name: dated jobs newest first, then jobs named Current in any
 * letter case.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.DateUtil;

import java.util.Comparator;
import java.util.Date;

final class VersionComparator
implements Comparator
{
	public int compareVersions(FileEntry fileEntry1, FileEntry fileEntry2)
	{
		if ( fileEntry1 == null || fileEntry2 == null )
		{
			// A null on either side counts as equal.
			return 0;
		}
		
		String s1 = fileEntry1.getBackupJob();
		String s2 = fileEntry2.getBackupJob();
		
		// "Current" always sorts after the dated backup jobs
		if ( "Current".toLowerCase().equals(s1.toLowerCase()) && !"Current".toLowerCase().equals(s2.toLowerCase()) )
		{
			return 1;
		}
		else if ( !"Current".toLowerCase().equals(s1.toLowerCase()) && "Current".toLowerCase().equals(s2.toLowerCase()) )
		{
			return -1;
		}

		Date date1 = DateUtil.parse(s1, "yyyy-MM-dd-HH-mm-ss");
		Date date2 = DateUtil.parse(s2, "yyyy-MM-dd-HH-mm-ss");
		
		// Equal timestamps give 0.
		if ( date2.getTime() > date1.getTime() )
		{
			// Reached when the second job is later, e.g. 2020-01-01-00-00-00 against
			// 2021-01-01-00-00-00, so the older entry sorts after the newer one.
			return 1;
		}
		else
		{
			return date2.getTime() == date1.getTime() ? 0 : -1;
		}
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareVersions((FileEntry) o1, (FileEntry) o2);
	}
}
