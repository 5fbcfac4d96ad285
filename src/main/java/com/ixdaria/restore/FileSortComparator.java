/*
 * Orders Office365File entries with files ahead of directories and, within each group, by path
 * string.
 */
package com.ixdaria.restore;

import java.util.Comparator;

final class FileSortComparator implements Comparator
{
	public int compareFiles(Office365File oFirstObj, Office365File oSecondObj)
	{
		// A null on either side compares as equal, so nulls get no fixed position in a sort.
		if(oFirstObj == null || oSecondObj == null)
			return 0;

		boolean firstIsDir = oFirstObj.isDir();
		boolean secondIsDir = oSecondObj.isDir();

		// Files sort before directories
		if(firstIsDir && !secondIsDir)
			return 1;
		else if(!firstIsDir && secondIsDir)
			return -1;

		return oFirstObj.getPath().compareTo(oSecondObj.getPath());
	}

	@Override
	public int compare(Object oFirstObj, Object oSecondObj)
	{
		return compareFiles((Office365File) oFirstObj, (Office365File) oSecondObj);
	}
}
