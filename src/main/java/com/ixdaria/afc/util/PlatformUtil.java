package com.ixdaria.afc.util;

/**
 * Access to the services of the platform the client runs on.
 */
public class PlatformUtil
{
	/** The Windows services, or null when not running on Windows. */
	public static WindowsUtil getWindowsUtil()
	{
		// A new WindowsUtil is made on each call.
		return WindowsUtil.IS_WINDOWS ? new WindowsUtil() : null;
	}
}
