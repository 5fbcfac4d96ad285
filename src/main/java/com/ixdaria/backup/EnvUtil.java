package com.ixdaria.backup;

/**
 * Settings of the client's environment, read once from system properties.
 */
public class EnvUtil
{
	/** Deltas use 32 KB blocks instead of 4 KB ones. */
	public static final boolean useLargeBlock = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.delta.useLargeBlock"));

	/**
	 * The folders searched for the client's helper programs, separated by ";": the setting
	 * com.ixdaria.backup.searchPath if given, else the system PATH.
	 */
	public static String getSearchPath()
	{
		String path = System.getProperty("com.ixdaria.backup.searchPath");
		if (path == null)
		{
			path = System.getenv("PATH");
			if (path != null && !";".equals(java.io.File.pathSeparator)) path = path.replace(java.io.File.pathSeparator, ";");
		}
		return path == null ? "" : path;
	}

	/** Set when the native helpers are not used (they are not shipped for this platform). */
	public static final boolean javaOnly = !"false".equalsIgnoreCase(System.getProperty("com.ixdaria.backup.javaOnly"));

	public static final boolean IS_MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
}
