package com.ixdaria.afc.microsoft;

/**
 * The debug switch of the Microsoft application backups (setting com.ixdaria.afc.microsoft.debug).
 */
public class DebugConfig
{
	/**
	 * Read once when the class loads, so a later change of the property has no effect; on only for
	 * "true" in any case.
	 */
	public static final boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.debug"));
}
