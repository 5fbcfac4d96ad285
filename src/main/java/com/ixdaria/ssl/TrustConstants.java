package com.ixdaria.ssl;

/**
 * Debug switches of the trust manager, and the extra CA certificates (base64 DER) it trusts on top
 * of the trust store; none are built in here.
 */
public interface TrustConstants
{
    /**
     * Read once when the class loads; only "true", in any case, turns a switch on.
     */
    boolean debugCertificates = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ssl.debugCertificates"));

    boolean debugKeyStore = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ssl.debugKeyStore"));

    String[] base64Certificates = new String[0];
}
