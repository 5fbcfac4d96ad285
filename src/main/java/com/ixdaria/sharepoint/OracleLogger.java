package com.ixdaria.sharepoint;

import com.ixdaria.backup.VmBackupFile;

import java.util.List;

/**
 * The trace of the Oracle backup steps (printed when com.ixdaria.oracle.debug is "true"), and the
 * names the backup's entries are known by.
 */
public class OracleLogger
{
	/**
	 * Read once when the class loads; the trace prints only if the property is exactly "true".
	 */
	static final boolean DEBUG = Boolean.getBoolean("com.ixdaria.oracle.debug");

	public static void log(String step)
	{
		debug("[Oracle] " + step);
	}

	public static void debug(String message)
	{
		if (DEBUG)
		{
			System.out.println(message);
		}
	}

	public static void logList(List list)
	{
		debug(String.valueOf(list));
	}

	/**
	 * The name the backup keeps the entry by: its path below the backup's root folder (a file of
	 * the server under its path there, a spooled file under its own name).
	 */
	public static String getName(FileEntry entry)
	{
		// The root is matched with its "/", so with root "/r", "/r/x" becomes "x". "/rx" and "/r"
		// itself stay whole.
		String root = OracleConnection.getRootPath() + "/";
		return entry.getPath().startsWith(root) ? entry.getPath().substring(root.length()) : entry.getPath();
	}

	public static String getName(VmBackupFile entry)
	{
		return lastName(entry.getPath());
	}

	private static String lastName(String path)
	{
		// Either separator ends the folder part. A path with neither gives index -1 + 1 = 0, so
		// the whole path is returned.
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}
}
