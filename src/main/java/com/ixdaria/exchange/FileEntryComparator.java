/*
 * Orders backup entries by name, then by label in descending order, with the label "Current"
 * ranked as "ALL". When Settings.IS_WINDOWS is set, both comparisons ignore case.
 */
package com.ixdaria.exchange;

import java.util.Comparator;

class FileEntryComparator implements Comparator
{
	final AbstractBackupList owner;
	
	FileEntryComparator(AbstractBackupList owner)
	{
		this.owner = owner;
	}
	
	public int compareEntries(BackupFileEntry a1, BackupFileEntry a2)
	{
		// A null on either side counts as equal, so nulls keep no fixed place in a sort.
		if (a1 == null || a2 == null)
			return 0;
		
		String name1 = a1.getName();
		String name2 = a2.getName();
		
		String label1 = a1.getLabel();
		String label2 = a2.getLabel();
		
		// The "Current" label is sorted as "ALL"
		if (label1.equals("Current"))
			label1 = "ALL";
		if (label2.equals("Current"))
			label2 = "ALL";
		
		int ret;
		if (Settings.IS_WINDOWS)
			ret = name1.compareToIgnoreCase(name2);
		else
			ret = name1.compareTo(name2);
		if (ret != 0)
			return ret;
		else
			// Labels are sorted in descending order
			if (Settings.IS_WINDOWS)
				ret = label2.compareToIgnoreCase(label1);
			else
				ret = label2.compareTo(label1);
		return ret;
	}
	
	public int compare(Object o1, Object o2)
	{
		BackupFileEntry a1 = (BackupFileEntry) o1;
		BackupFileEntry a2 = (BackupFileEntry) o2;
		return compareEntries(a1,a2);
	}
}
