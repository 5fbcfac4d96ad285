package com.ixdaria.event;

/**
 * Debug switch of the job classes, read once from the system property
 * <code>com.ixdaria.event.debug</code>.
 */
public class DebugConfig
{
	/**
	 * Read once at class load; unset or any value but "true" in any case leaves debug off.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.event.debug"));
}
