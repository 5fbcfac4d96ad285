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
			// On systems whose separator is not ";", such as ":" on Unix, PATH is rewritten into
			// the ";" form that findProgram splits on.
			if (path != null && !";".equals(java.io.File.pathSeparator)) path = path.replace(java.io.File.pathSeparator, ";");
		}
		// With neither the setting nor PATH, the search path is empty and findProgram finds
		// nothing.
		return path == null ? "" : path;
	}

	/** The helper program of that name in the first folder of the search path holding it; null when none does. */
	public static java.io.File findProgram(String name)
	{
		for (String dir : getSearchPath().split(";"))
		{
			java.io.File file = new java.io.File(dir, name);
			// Empty entries, from ";;" or a leading ";", are skipped, because new File("", name)
			// would not name a file in any listed folder.
			if (dir.length() > 0 && file.isFile())
			{
				return file;
			}
		}
		return null;
	}

	/** Set when the native helpers are not used (they are not shipped for this platform). */
	public static final boolean javaOnly = !"false".equalsIgnoreCase(System.getProperty("com.ixdaria.backup.javaOnly"));

	/**
	 * It reads os.name itself because OS_NAME is declared below, and a static field cannot use a
	 * later one by its simple name.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static final boolean IS_WINDOWS = OS_NAME.startsWith("win");

	public static final boolean IS_LINUX = OS_NAME.startsWith("linux");

	public static final boolean IS_BSD = OS_NAME.contains("bsd");

	public static final boolean IS_HPUX = OS_NAME.startsWith("hp-ux");

	public static final boolean IS_HIUX = OS_NAME.startsWith("hi-ux");

	/** Any Unix but Mac OS X. */
	public static final boolean IS_UNIX = !IS_WINDOWS && !IS_MAC;

	/**
	 * This matches any architecture name containing "64", for example "amd64" or "aarch64".
	 */
	public static final boolean IS_64BIT = System.getProperty("os.arch", "").contains("64");

	public static final String JAVA_VERSION = System.getProperty("java.version", "");

	public static final String OS_VERSION = System.getProperty("os.version", "");
}
