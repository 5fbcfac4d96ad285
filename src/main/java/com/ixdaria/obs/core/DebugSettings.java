package com.ixdaria.obs.core;

/**
 * Debug switches of the server core, set by system properties: debugBraf
 * (-Dcbs.debug.braf=true) logs how the stored files are closed.
 */
public class DebugSettings
{
    /**
     * Read once, when the class loads; later property changes have no effect.
     */
    public static boolean debugBraf = Boolean.getBoolean("cbs.debug.braf");
}
