package com.ixdaria.restore;

/**
 * Facts of the running system and switches read once from system properties.
 */
public class SystemFlags
{
	/**
	 * An unset os.name counts as not a Mac. Case is ignored, so "Mac OS X" matches.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	/**
	 * No decoder class is loaded by name for stored data.
	 */
	public static final boolean NO_DYNAMIC_DECODER = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.noDynamicDecoder"));
}
