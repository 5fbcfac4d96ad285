package com.ixdaria.exchange;

/**
 * A storage that is listed and read as a file system, and the debug switches its classes print
 * under (system properties, read once).
 */
public interface CloudFileSystem
{
    /**
     * Read once when the interface loads, so later property changes are ignored; debugMode also
     * turns on debugLog and traceEnabled.
     */
    boolean debugMode = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.exchange.debug"));

    boolean debugLog = debugMode || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.exchange.debug.log"));

    boolean traceEnabled = debugMode || "true".equalsIgnoreCase(System.getProperty("com.ixdaria.exchange.debug.trace"));
}
