package com.ixdaria.restore;

/**
 * Switches of the client read at start.
 */
public class AppFlags
{
	/**
	 * Whether files are written through the native file access of the platform library
	 * (afc.util.NativeUtil); set with -DnativeIoEnabled=true. Off, restores write through
	 * java.io.RandomAccessFile.
	 */
	public static boolean nativeIoEnabled = Boolean.getBoolean("nativeIoEnabled");

	/**
	 * Whether the restore runs fewer threads per queue (2 in place of 4); set with
	 * -DuseFewerThreads=true.
	 */
	public static boolean useFewerThreads = Boolean.getBoolean("useFewerThreads");

	/**
	 * Whether restored paths are normalised (FileUtil.normalizePath) before the target is made;
	 * set with -DnormalizePaths=true.
	 */
	public static boolean normalizePaths = Boolean.getBoolean("normalizePaths");

	/**
	 * The product's name in messages; set with -Dcom.ixdaria.productName=NAME.
	 */
	public static String getProductName()
	{
		// "ixdaria" when the property is not set.
		return System.getProperty("com.ixdaria.productName", "ixdaria");
	}
}
