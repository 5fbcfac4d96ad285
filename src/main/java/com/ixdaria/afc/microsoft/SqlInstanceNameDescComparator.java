/*
 * Orders SqlInstanceNode objects by name, descending and case-sensitive, and rejects other types.
 */
package com.ixdaria.afc.microsoft;

import java.util.Comparator;

final class SqlInstanceNameDescComparator implements Comparator
{
	@Override
	public int compare(Object o1, Object o2)
	{
		SQLServerMgr.checkNotNull(o1, o2, "cmpFileNameDesc");
		
		if (!(o1 instanceof SqlInstanceNode))
		{
			// A wrong argument type raises a RuntimeException, not a ClassCastException.
			throw new RuntimeException("[cmpInstanceNameDesc] o1 is not an instance of SQLServerMgr.SQLInstance");
		}
		
		if (!(o2 instanceof SqlInstanceNode))
		{
			throw new RuntimeException("[cmpInstanceNameDesc] o2 is not an instance of SQLServerMgr.SQLInstance");
		}
		
		SqlInstanceNode i1 = (SqlInstanceNode)o1;
		SqlInstanceNode i2 = (SqlInstanceNode)o2;
		
		String str1 = i1.getName();
		String str2 = i2.getName();
		
		SQLServerMgr.checkNotNull((Object)str1, (Object)str2, "cmpInstanceNameDesc.getInstanceName");
		
		// Swapping the operands reverses String order, so "B" sorts before "A".
		return str2.compareTo(str1);
	}
}
