package com.ixdaria.sharepoint;

/**
 * Whether the restore prints its traces (setting com.ixdaria.sharepoint.debug).
 */
public class Debug
{
    /**
     * Read once when the class loads. Setting the property later has no effect.
     */
    public static final boolean enabled = Boolean.getBoolean( "com.ixdaria.sharepoint.debug" );
}
