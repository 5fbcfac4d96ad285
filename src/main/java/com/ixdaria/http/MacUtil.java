package com.ixdaria.http;

/**
 * The <code>MacUtil</code> class implements minimal MacOS X specific functions.
 *
 */
public class MacUtil
{
	/* macOs10_3OrLater
	 ************************
	 *
	 * The <code>macOs10_3OrLater</code> flag determines whether this utility is available on Mac OS X.
	 *
	 */
	public static final boolean macOs10_3OrLater = PlatformInfo.isMacOsX && (PlatformInfo.osVersion.compareTo("10.3") >= 0);

	/* OS version
	 ************************
	 */
	public static final String osVersion = System.getProperty("os.version");

	// Load the native library.
	static
	{
		// Loaded only on Mac OS X 10.3 or later; elsewhere the native methods are never linked.
		if (macOs10_3OrLater) System.loadLibrary(PlatformInfo.getLibraryName("MacUtil"));
	}

	/* Constructor
	 *************
	 */
	public MacUtil()
	{
	}

	/* a(String path, String ownerName, boolean recursive)
	 *****************************************************
	 *
	 * Modifies the user ownership of a file or directory to the specified owner.
	 *
	 * @param  path       The path of the file or directory to change ownership.
	 * @param  ownerName  The name of the new owner.
	 * @param  recursive  <code>true</code> if the operation should be applied recursively.
	 *
	 * @return  <code>true</code> if the ownership was modified successfully for the file or directory.
	 *
	 */
	public native boolean a(String path, String ownerName, boolean recursive);

	/* a(String path)
	 ****************
	 *
	 * Returns an indication of whether a file or directory is accessible by the current user.
	 *
	 * @param  path  The path of the file or directory to test.
	 *
	 * @return  <code>true</code> if the file or directory is accessible.
	 *
	 */
	public native boolean a(String path);
}
