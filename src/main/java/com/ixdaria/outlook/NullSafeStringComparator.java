/*
 * Orders strings by compareTo, placing null before every non-null string and treating two nulls as
 * equal; compare casts both arguments to String.
 */
package com.ixdaria.outlook;

import java.util.Comparator;

class NullSafeStringComparator implements Comparator
{
	public int compareNullSafe(String o1, String o2)
	{
		try
		{
			if (o1 != null)
			{
				return o2 == null? 1 : o1.compareTo(o2);
			}
			else
			{
				return o2 == null? 0 : -1;
			}
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		return compareNullSafe((String)obj1, (String)obj2);
	}
}
