package com.ixdaria.afc.util;

/**
 * Reads text values of the Windows registry (through WindowsUtil); supported only on Windows.
 */
public class RegistryReader
{
	public static final boolean supported = WindowsUtil.IS_WINDOWS;

	/** The value named by its key path and value name; null when it is not there. */
	public String getRegistryString(String path)
	{
		// Call only where supported is true; a new WindowsUtil is made on each call.
		return new WindowsUtil().getRegistryString(path);
	}
}
