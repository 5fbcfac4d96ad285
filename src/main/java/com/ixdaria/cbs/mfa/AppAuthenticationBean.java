package com.ixdaria.cbs.mfa;

/**
 * The mobile authentication settings. The push notification service is not run here: its
 * address is the setting "cbs.pns.host", this machine without one.
 */
public class AppAuthenticationBean
{
    public static String getPnsHostAddress4Mobile()
    {
        // This reads a JVM system property, not a server setting. Without it, the loopback address
        // is used.
        return System.getProperty("cbs.pns.host", "127.0.0.1");
    }
}
