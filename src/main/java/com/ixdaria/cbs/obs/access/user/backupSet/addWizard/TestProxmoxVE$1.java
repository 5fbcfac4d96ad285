/*
 * A Predicate that holds only for strings Long.parseLong accepts, such as "-42"; null, "", "12a"
 * and the overflowing "9223372036854775808" all give false.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

import java.util.function.Predicate;

class TestProxmoxVE$1 implements Predicate
{

	TestProxmoxVE$1(TestProxmoxVE ve)
	{

	}

	public boolean isNumeric(String str)
	{
		if (str == null || "".equals(str))
			return false;
		try
		{
			Long.parseLong(str);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public boolean test(Object o)
	{
		// A non-String argument fails this cast with ClassCastException.
		return isNumeric((String) o);
	}
}
