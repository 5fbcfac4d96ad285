package com.ixdaria.afc.microsoft;

/**
 * Switches of the MAPI layer's tracing, read once from system properties (TRACE:
 * com.ixdaria.afc.microsoft.mapi.trace=true; debug: com.ixdaria.afc.microsoft.mapi.debug=true, the
 * switch MapiConstants reads; reloadEnabled: com.ixdaria.afc.microsoft.mapi.reload=true, a
 * MAPI session reloads itself after a failed call).
 */
public class MapiTraceConfig
{
	/**
	 * Read once when the class loads; only "true", in any case, turns a switch on, and later
	 * changes to the property are not seen.
	 */
	public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.debug"));

	public static final boolean TRACE = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.trace"));

	/** Whether a message that cannot be exported is skipped with a warning (else logged as an error). */
	public static final boolean skipEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.skip"));

	public static final boolean reloadEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.reload"));
}
