package com.ixdaria.http;

/**
 * Switches and fixed header values shared by the HTTP clients of this package; each switch is read
 * once from a system property when the interface is first used.
 */
public interface HttpTransport
{
    /**
     * Each switch is read once at class initialization; setting the property later has no effect.
     */
    boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.http.HttpClient.debug"));

    boolean trace = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.http.HttpClient.trace"));

    boolean logHeader = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.http.HttpClient.logHeader"));

    /** Watch every request write with a WriteGuard, not only POST bodies. */
    boolean guardWrites = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.http.HttpClient.guardWrites"));

    /**
     * Used when http.agent is unset, built from the running java.version.
     */
    String userAgent = System.getProperty("http.agent", "Java/" + System.getProperty("java.version"));
}
