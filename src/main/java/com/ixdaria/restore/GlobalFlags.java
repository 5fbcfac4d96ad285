package com.ixdaria.restore;

/**
 * Switches of the restore side read once from system properties.
 */
public class GlobalFlags
{
    /** Timing lines of the restore set's listings on standard output. */
    public static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.debug"));
}
