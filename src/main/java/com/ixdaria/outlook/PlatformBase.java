package com.ixdaria.outlook;

import com.ixdaria.afc.util.WinPlatform;

/**
 * What the platform the client runs on supports.
 */
public class PlatformBase
{
	/** System State backup needs the Windows platform library. */
	public static boolean isSystemStateSupported()
	{
		// Reads the library's flag on each call; nothing is cached here.
		return WinPlatform.isAvailable;
	}
}
