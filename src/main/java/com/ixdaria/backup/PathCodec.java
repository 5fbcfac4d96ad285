package com.ixdaria.backup;

/**
 * Makes a name one segment of a "\"-separated source path: "%" becomes "%25" and "\" becomes
 * "%5C", so a name holding a backslash (a named SQL Server instance, "HOST\INSTANCE") stays one
 * segment when the path is split.
 */
public class PathCodec
{
	public static String encode(String name)
	{
		return name == null ? null : name.replace("%", "%25").replace("\\", "%5C");
	}
}
