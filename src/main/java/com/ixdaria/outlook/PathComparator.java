/*
 * Orders BackupItems by path, then by version in descending order, treating "Current" as "ALL".
 * Comparisons ignore case when the owner's platform flag is true. A null item compares equal to
 * anything.
 */
package com.ixdaria.outlook;

import java.util.Comparator;

class PathComparator implements Comparator
{
	final RestoreSelectionUtil owner;

	PathComparator(RestoreSelectionUtil util)
	{ this.owner = util; }
	
	public int compareItems(BackupItem item1, BackupItem item2)
	{
		int result = 0;
		
		if ((item1 == null) || (item2 == null))
		{ return 0; }

		String path1 = item1.getPath();
		String path2 = item2.getPath();
		String version1 = item1.getVersion();
		String version2 = item2.getVersion();
		
		if ("Current".equals(version1)) 
		{ version1 = "ALL"; }
		
		if ("Current".equals(version2)) 
		{ version2 = "ALL"; }

		// Unboxing the Boolean flag needs it non-null, which getPathComparator checks before
		// creating this comparator.
		if (owner.getPlatformFlag())
		{
			result = path1.compareToIgnoreCase(path2);
			if (result != 0) 
			{ return result; }
			
			return version2.compareToIgnoreCase(version1);
		}
		else
		{
			result = path1.compareTo(path2);
			if (result != 0) 
			{ return result; }
			
			return version2.compareTo(version1);
		}
	}

	@Override
	public int compare(Object item1, Object item2)
	{
		return compareItems((BackupItem)item1, (BackupItem)item2);
	}
}
