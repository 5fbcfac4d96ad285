package com.ixdaria.obs.core;

/**
 * Debug switches of the server, set by system properties (e.g. -Dcbs.debug.download=true).
 */
public class DebugFlags
{
    /**
     * Read once, when the class loads; setting the property later changes nothing.
     */
    public static boolean downloadDebug = Boolean.getBoolean("cbs.debug.download");
}
