package com.ixdaria.restore;

/**
 * The storage managers' debug switch, read once from a system property.
 */
public class DebugSettings
{
	/**
	 * Read once at class load; "true" in any case enables it, any other value or none disables it.
	 */
	public static final boolean ENABLED = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug"));
}
