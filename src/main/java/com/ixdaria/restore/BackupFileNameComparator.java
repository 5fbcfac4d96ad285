package com.ixdaria.restore;

import java.util.Comparator;

// Compares BackupFile objects by name; a null argument compares as equal.
final class BackupFileNameComparator implements Comparator
{
	public int compareByName(BackupFile data1, BackupFile data2)
	{
		// A null name on a non-null file would throw here.
		if (data1 == null || data2 == null) return 0;
		int iResult = data1.getName().compareTo(data2.getName());
		return iResult;
	}

	public int compare(Object data1, Object data2)
	{
		return compareByName((BackupFile) data1, (BackupFile) data2);
	}
}
