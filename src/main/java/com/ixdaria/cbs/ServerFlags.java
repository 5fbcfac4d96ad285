package com.ixdaria.cbs;

/**
 * Switches of the licence check, set by system properties (e.g. -Dcbs.debug.licenseCheck=true).
 */
public class ServerFlags
{
    /**
     * Logs the steps of the daily licence check into the system log.
     */
    public static boolean debugLicenseCheck = Boolean.getBoolean("cbs.debug.licenseCheck");

    /**
     * Asks the licence server's newer service (RdrLicServer60).
     */
    public static boolean useLicServer60 = Boolean.getBoolean("cbs.licServer60");
}
