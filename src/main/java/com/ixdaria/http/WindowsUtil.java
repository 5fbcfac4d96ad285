package com.ixdaria.http;

import java.io.IOException;

/**
 * The <code>WindowsUtil</code> class implements process creation, control, and utility functions.
 *
 */
public class WindowsUtil
{
	/* library loaded flag
	 *********************
	 *
	 * This flag indicates whether the library has been loaded. The library needs to be loaded only once per JVM.
	 *
	 */
	private static boolean libraryLoaded = false;

	/* supported
	 ***********
	 *
	 * The <code>supported</code> flag determines whether this utility is available.
	 *
	 */
	public static final boolean supported = (!PlatformInfo.isWindows95 && PlatformInfo.isWindows && !PlatformInfo.isWindows98 && !PlatformInfo.isWindowsMe);

	// Attempt to load the native library and determine its availability.
	static
	{
		try
		{
			if (supported) loadLibrary();
		}
		// Convert all exceptions to exceptions that derive from RuntimeException.
		catch (Throwable t)
		{
			// Any failure here makes the class unusable for the rest of the JVM's life.
			throw new RuntimeException(t);
		}
	}

	/* Constructor
	 *************
	 */
	public WindowsUtil()
	{
		// Refuses construction on unsupported platforms, so native methods are never called
		// without the library.
		if (!supported)
		{
			if (PlatformInfo.isWindows) throw new UnsatisfiedLinkError("[WindowsUtil] " + PlatformInfo.osDescription + " not supported by v6");
			throw new UnsatisfiedLinkError("[WindowsUtil] Cannot initialize WindowsUtil on " + PlatformInfo.osDescription);
		}
	} // Constructor();

	/* loadLibrary()
	 **************
	 *
	 * The <code>loadLibrary</code> method loads the native load library.
	 *
	 */
	private static synchronized void loadLibrary()
	{
		try
		{
			if (!libraryLoaded)
			{
				// 64-bit
				if (PlatformInfo.is64Bit)
					System.loadLibrary("WinUtil64");
				// 32-bit
				else
					System.loadLibrary("WinUtil32");
				// Set only after a successful load; a failed load is printed and may be retried by
				// a later call.
				libraryLoaded = true;
			}
		}
		catch (UnsatisfiedLinkError ule)
		{
			ule.printStackTrace();
		}
	} // loadLibrary();

	/* b(String appPath, String appArguments, String[] envVars, String appDirectory, String errFilename, String outFilename, String inFilename)
	 ***************************************************************************************************************************************
	 *
	 * Creates a new child process.
	 *
	 * @param  appPath       The fully qualified path to the application or script to be run.
	 * @param  appArguments  The commands to run the application or script.
	 * @param  envVars       An array of environment variables to be added to the default set.
	 * @param  appDirectory  The directory where the application or script should be run.
	 * @param  errFilename   An optional name of a file to direct the application's STDERR.
	 * @param  outFilename   An optional name of a file to direct the application's STDOUT.
	 * @param  inFilename    An optional name of a file to direct the application's STDIN.
	 *
	 * @return  The process object.
	 *
	 */
	public native WinProcess b(String appPath, String appArguments, String[] envVars, String appDirectory, String errFilename, String outFilename, String inFilename);

	/* createProcessAsUserN(String env, String cmd, String[] cmdEnv, String dir, String uname, String passwd, String domain)
	 ***********************************************************************************************************************
	 *
	 * Creates a new child process that runs as the given Windows user.
	 *
	 */
	public native WinProcess createProcessAsUserN(String env, String cmd, String[] cmdEnv, String dir, String uname, String passwd, String domain);

	/* a(long handle)
	 ****************
	 *
	 * Waits for the process to finish.
	 *
	 * @param  handle  The process handle.
	 *
	 * @throws  IOException  if an I/O error occurs while waiting for the process;
	 *
	 */
	public native void a(long handle) throws IOException;

	/* b(long handle)
	 ****************
	 *
	 * Returns the process exit code.
	 *
	 * @param  handle  The process handle.
	 *
	 * @return  The exit code.
	 *
	 */
	public native int b(long handle);

	/* c(long handle)
	 ****************
	 *
	 * Terminates the process.
	 *
	 * @param  handle  The process handle.
	 *
	 * @throws  IOException  if an I/O error occurs while terminating the process.
	 *
	 */
	public native void c(long handle) throws IOException;

	/* d(long handle)
	 ****************
	 *
	 * Closes the specified Windows API handle.
	 *
	 * @param  handle  The handle to be closed.
	 *
	 */
	public native void d(long handle);

	/* a(long jobHandle, long jobInfo)
	 *********************************
	 *
	 * Releases the job container.
	 *
	 * @param  jobHandle  The job handle.
	 * @param  jobInfo    The job information.
	 *
	 */
	public native void a(long jobHandle, long jobInfo);

	/* a(String path)
	 ****************
	 *
	 * Determines the availability of a file system path.
	 *
	 * @param  path  The path to be probed.
	 *
	 * @return <code>true</code> if the path is available.
	 *
	 */
	public native boolean a(String path);

	/* b(String name)
	 ****************
	 *
	 * Determines the availability of a file system name.
	 *
	 * @param  name  The file system name to be probed.
	 *
	 * @return <code>true</code> if the name is available.
	 *
	 */
	public native boolean b(String name);
}
