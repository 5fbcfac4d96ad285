package com.ixdaria.backup;

/**
 * Facts about the machine the client runs on.
 */
public class SystemInfo
{
	/**
	 * Number of processors available to the Java VM.
	 */
	public static int getProcessorCount()
	{
		// Read from the VM on every call rather than cached.
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The default keeps the name checks below from running on null.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "");

	public static final boolean IS_WINDOWS = OS_NAME.startsWith("Windows");

	/**
	 * Any os.arch containing "64" counts, such as "amd64" or "aarch64".
	 */
	public static final boolean IS_64BIT = System.getProperty("os.arch", "").contains("64");

	/**
	 * The Windows release of the Hyper-V host the client runs on, from the system's name (e.g.
	 * "Windows Server 2016"); the setting com.ixdaria.backup.osName names it instead (for the
	 * Hyper-V stand-in host).
	 */
	private static final String RELEASE = System.getProperty("com.ixdaria.backup.osName", OS_NAME);

	public static final boolean isWindows8 = RELEASE.equals("Windows 8") || RELEASE.equals("Windows 8.1");

	public static final boolean isWindows10 = RELEASE.equals("Windows 10");

	/**
	 * Names must match exactly: "Windows Server 2008 R2" sets only isWindows2008R2, not this one.
	 */
	public static final boolean isWindows2008 = RELEASE.equals("Windows Server 2008");

	public static final boolean isWindows2008R2 = RELEASE.equals("Windows Server 2008 R2");

	public static final boolean isWindows2012 = RELEASE.equals("Windows Server 2012");

	public static final boolean isWindows2012R2 = RELEASE.equals("Windows Server 2012 R2");

	public static final boolean isWindows2016 = RELEASE.equals("Windows Server 2016");

	public static final boolean isWindows2019 = RELEASE.equals("Windows Server 2019");

	/** This machine's host name ("localhost" when it cannot be found). */
	public static String getHostName()
	{
		try
		{
			// Any lookup failure, including UnknownHostException, gives "localhost".
			return java.net.InetAddress.getLocalHost().getHostName();
		}
		catch (java.io.IOException e)
		{
			return "localhost";
		}
	}

	/**
	 * The same value as IS_64BIT under a second name.
	 */
	public static final boolean IS_64_BIT = IS_64BIT;
}
