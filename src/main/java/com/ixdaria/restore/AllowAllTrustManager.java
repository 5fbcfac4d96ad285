package com.ixdaria.restore;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Checks every certificate chain with the platform's default trust manager.
 */
final class AllowAllTrustManager extends X509ExtendedTrustManager {
    private final X509ExtendedTrustManager delegate = getDefaultTrustManager();

    private static X509ExtendedTrustManager getDefaultTrustManager() {
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to initialize default trust manager. Error=" + e.getMessage(), e);
        }
        throw new IllegalStateException("No default X509 trust manager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string, Socket socket) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, string, socket);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string, Socket socket) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, string, socket);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
        delegate.checkClientTrusted(xcs, string, ssle);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
        delegate.checkServerTrusted(xcs, string, ssle);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, string);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, string);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
