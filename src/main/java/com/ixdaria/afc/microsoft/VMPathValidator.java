package com.ixdaria.afc.microsoft;

/**
 * Checks a name of the Hyper-V selection tree (a host, group or VM).
 */
public class VMPathValidator
{
	/** Whether the name is not empty and holds none of the characters Windows names refuse. */
	public static boolean isValid(String name)
	{
		// A name of only spaces is refused, but leading or trailing spaces around other text pass.
		if (name == null || name.trim().length() == 0)
		{
			return false;
		}
		for (char c : name.toCharArray())
		{
			if (c < ' ' || "\\/:*?\"<>|".indexOf(c) >= 0)
			{
				return false;
			}
		}
		return true;
	}
}
