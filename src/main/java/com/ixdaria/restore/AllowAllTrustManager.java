/*
 * Implements an extended X.509 trust manager that hands every client and server chain check, in
 * socket, engine and plain forms, unchanged to one delegate, so that delegate alone decides
 * acceptance; any CertificateException it throws reaches the caller.
 */
package com.ixdaria.restore;

import com.ixdaria.outlook.TrustAllTrustManager;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Checks every certificate chain with the platform's default trust manager.
 */
final class AllowAllTrustManager extends X509ExtendedTrustManager {
    /**
     * Obtained once, when the instance is constructed; all seven overrides use this same
     * reference.
     */
    private final X509ExtendedTrustManager delegate = TrustAllTrustManager.getDefaultTrustManager();

    /**
     * The socket is forwarded so the delegate sees the connection the handshake belongs to.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string, Socket socket) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, string, socket);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string, Socket socket) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, string, socket);
    }

    /**
     * Engine forms serve handshakes driven through an SSLEngine rather than a socket.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
        delegate.checkClientTrusted(xcs, string, ssle);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] xcs, String string, SSLEngine ssle) throws CertificateException {
        delegate.checkServerTrusted(xcs, string, ssle);
    }

    /**
     * These forms give the delegate no connection context at all.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string) throws CertificateException {
        delegate.checkClientTrusted(x509Certificates, string);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string) throws CertificateException {
        delegate.checkServerTrusted(x509Certificates, string);
    }

    /**
     * Reports the delegate's issuer array without filtering.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
