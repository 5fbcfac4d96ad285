package com.ixdaria.afc.util;

/**
 * Whether data written under an older key scheme may still be read: when on, a download that fails
 * for any reason is retried with the set's legacy key (not only after a zip or decrypt failure).
 */
public class LegacyKeySupport
{
	/**
	 * Read once at class load; any value other than "true" (case ignored), or no value, turns it
	 * off.
	 */
	public static final boolean enabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.LegacyKeySupport.enabled"));
}
