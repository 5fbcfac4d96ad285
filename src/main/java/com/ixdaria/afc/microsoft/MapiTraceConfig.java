package com.ixdaria.afc.microsoft;

/**
 * Switches of the MAPI layer's tracing, read once from system properties (TRACE:
 * com.ixdaria.afc.microsoft.mapi.trace=true).
 */
public class MapiTraceConfig
{
	public static final boolean TRACE = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.trace"));
}
