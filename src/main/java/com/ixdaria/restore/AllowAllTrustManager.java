package com.ixdaria.restore;

import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Overrides every check variant, both Socket and SSLEngine forms, so this class handles each way a
 * connection can ask for a check.
 */
final class AllowAllTrustManager extends X509ExtendedTrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string, Socket socket) {
        // OK, don't check.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string, Socket socket) {
        // OK, don't check.
    }

    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) {
        // OK, don't check.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) {
        // OK, don't check.
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string) {
        // OK, don't check.
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string) {
        // OK, don't check.
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
