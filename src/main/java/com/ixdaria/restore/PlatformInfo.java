package com.ixdaria.restore;

/**
 * The operating system of this JVM under the names the restore classes read, from
 * com.ixdaria.http.PlatformInfo.
 */
public class PlatformInfo
{
	/**
	 * IS_WINDOWS, isWindows and windowsStylePaths read the same flag, and all are fixed when the
	 * class loads.
	 */
	public static final boolean IS_WINDOWS = com.ixdaria.http.PlatformInfo.isWindows;

	public static final boolean isWindows = com.ixdaria.http.PlatformInfo.isWindows;

	public static final boolean is64Bit = com.ixdaria.http.PlatformInfo.is64Bit;

	/** Library and search paths are ";"-separated, as on Windows. */
	public static final boolean windowsStylePaths = com.ixdaria.http.PlatformInfo.isWindows;

	/** This computer's name (its host name). */
	public static String getComputerName()
	{
		// The host name is read on every call, not cached here.
		return com.ixdaria.backup.ClientEnv.getHostName();
	}
}
