package com.ixdaria.restore;

/**
 * Client-wide settings: whether each request sent is also written to a debug file, and the user
 * agent the client's requests carry.
 */
public class AppConfig
{
	/**
	 * Not final, so it can be switched while running; "true" in any case turns it on.
	 */
	public static boolean debugNetwork = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.AppConfig.debugNetwork"));

	/** The format version a new backup index is written in (kept in its index statistics). */
	public static final int indexFormat = Integer.getInteger("com.ixdaria.restore.AppConfig.indexFormat", 2);

	/** Whether each host of a multiple-host set numbers its index records from its own sequence. */
	public static final boolean hostSequenceEnabled = !"false".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.AppConfig.hostSequenceEnabled"));

	/**
	 * Lower-cased once. It is "" when the property is absent, which makes every flag below false
	 * except isNix and isOtherUnix.
	 */
	private static final String osName = System.getProperty("os.name", "").toLowerCase();

	public static final boolean isWindows = osName.startsWith("win");

	public static final boolean isMac = osName.startsWith("mac");

	public static final boolean isLinux = osName.startsWith("linux");

	public static final boolean isBsd = osName.contains("bsd");

	public static final boolean isSolaris = osName.startsWith("sunos") || osName.startsWith("solaris");

	/** Any Unix but Mac OS X. */
	public static final boolean isNix = !isWindows && !isMac;

	/** A Unix other than Linux and Mac OS X (BSD, Solaris, AIX, HP-UX ...). */
	public static final boolean isOtherUnix = isNix && !isLinux;

	/**
	 * Matches any architecture name containing "64", such as "amd64" or "aarch64".
	 */
	public static final boolean is64Bit = System.getProperty("os.arch", "").contains("64");

	public static final String javaVersion = System.getProperty("java.version", "");

	/**
	 * "" on anything but Mac.
	 */
	public static final String macOsVersion = isMac ? System.getProperty("os.version", "") : "";

	/** The language of the client's messages: the default locale. */
	public static java.util.Locale getLocale()
	{
		return java.util.Locale.getDefault();
	}

	public static String getUserAgent()
	{
		ProjectInfo info = ClientContext.getProjectInfo();
		// Without project info, "Java/" followed by the running Java version.
		return info == null ? "Java/" + System.getProperty("java.version") : info.getProductType() + "/" + info.getVersionNumber();
	}
}
