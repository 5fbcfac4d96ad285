/*
 * Reads three system properties once, when the class initializes. The disable and debug flags are
 * true only for a case-insensitive "true". confPath holds the raw property value, or null when it
 * is unset.
 */
package com.ixdaria.afc.vmware.vddk;

public class VddkSettings
{
    public static final boolean disabled;

    public static final boolean debug;

    public final static String confPath;

    // initialize
    static
    {
        String string = null;

        // disable VDDK mode
        boolean val = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.vmware.vddk.disable" ) );
        disabled = val;

        // turn on VDDK debug
        val = "true".equalsIgnoreCase( System.getProperty( "com.ixdaria.afc.vmware.vddk.debug" ) );
        debug = val;

        // VDDK configuration path
        string = System.getProperty( "com.ixdaria.afc.vmware.vddk.conf" );
        confPath = string;
    }
}
