package com.ixdaria.support;

/**
 * Settings shared by the socket factories: retry properties, debug switch and the TLS protocol
 * versions offered.
 */
public abstract class SocketFactoryBase
{
    /**
     * Debug is on only when the property is "true", in any case.
     */
    protected static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.support.SSLSocket.debug"));

    /** Handshake attempts, from a system property; null keeps the default. */
    protected static final String retryCountProperty = System.getProperty("com.ixdaria.support.SSLSocket.retryCount");

    /** Seconds between handshake attempts, from a system property; null keeps the default. */
    protected static final String retrySleepTimeProperty = System.getProperty("com.ixdaria.support.SSLSocket.retrySleepTime");

    protected static final String[] modernProtocols = { "TLSv1.3", "TLSv1.2" };

    protected static final String[] legacyProtocols = { "TLSv1" };
}
