/*
 * Builds an SSL socket factory once, at class load, backed by the platform's default trust
 * managers, and records the default hostname verifier of that moment.
 */
package com.ixdaria.restore;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSslSetup {
    /**
     * Captured at class initialization, so later changes to the HttpsURLConnection default are not
     * reflected here.
     */
    private static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static SSLSocketFactory socketFactory;
    private static TrustManager[] trustManagers;

    static {
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory load the runtime's default trust store, so
            // certificates are checked as usual.
            tmf.init((KeyStore) null);
            trustManagers = tmf.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("SSL"); //$NON-NLS-1$
            // Null key managers and a null random source leave both to the provider's defaults;
            // only the trust managers are set explicitly.
            sslContext.init(null, trustManagers, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            String msg = "Unable to initialize HttpsURLConnection. Error=" + e.getMessage();
            RuntimeException err = new RuntimeException(msg, e);
            err.initCause(e);
            throw err;
        } catch (KeyManagementException e) {
            String msg = "Unable to initialize HttpsURLConnection. Error=" + e.getMessage();
            RuntimeException err = new RuntimeException(msg, e);
            err.initCause(e);
            throw err;
        } catch (KeyStoreException e) {
            String msg = "Unable to initialize HttpsURLConnection. Error=" + e.getMessage();
            RuntimeException err = new RuntimeException(msg, e);
            err.initCause(e);
            throw err;
        }
    }
}
