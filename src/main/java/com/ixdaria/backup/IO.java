package com.ixdaria.backup;

/**
 * The platform facts the native-library loaders read.
 */
public class IO
{
	public static final boolean IS_WINDOWS = SystemInfo.IS_WINDOWS;

	public static final boolean IS_64BIT = SystemInfo.IS_64BIT;

	/** This machine's name (COMPUTERNAME on Windows, else the host name). */
	public static String getComputerName()
	{
		String name = System.getenv("COMPUTERNAME");
		// When COMPUTERNAME is unset, as off Windows, the host name is used instead.
		return name != null ? name : SystemInfo.getHostName();
	}
}
