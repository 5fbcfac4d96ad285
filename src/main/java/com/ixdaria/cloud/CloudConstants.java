package com.ixdaria.cloud;

/**
 * Debug switches of the cloud storage classes, read once from system properties.
 */
public interface CloudConstants
{
	/**
	 * Only the text "true", in any case, turns a switch on; an unset property leaves it off.
	 */
	boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug"));
	/**
	 * Trace is on whenever DEBUG is on, or by its own property.
	 */
	boolean DEBUG_TRACE = DEBUG || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug.trace"));
	/**
	 * The time zone of the times a storage's listing gives.
	 */
	java.util.TimeZone TIME_ZONE = java.util.TimeZone.getTimeZone("UTC");

	boolean DEBUG_TIMING = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.cloud.debug.timing"));
}
