/*
 * Builds a certificate trust manager that forwards every TLS check to the JVM's default X509 trust
 * manager. That manager is looked up once per instance, when the field is initialized.
 * getDefaultTrustManager returns the first extended X509 manager from the default factory, or
 * throws IllegalStateException if there is none.
 */
package com.ixdaria.outlook;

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
 * Delegates every client and server check, and the accepted issuers, to the platform's default
 * X509 trust manager.
 */
public class TrustAllTrustManager extends X509ExtendedTrustManager
{
	/**
	 * Initialized during construction, so a lookup failure propagates out of the constructor and
	 * no instance is created.
	 */
	private final X509ExtendedTrustManager delegate = getDefaultTrustManager();

	public static X509ExtendedTrustManager getDefaultTrustManager()
	{
		try
		{
			// The default algorithm name comes from the JVM security configuration, so the chosen
			// factory follows that setting.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore loads the JVM's default trust store.
			factory.init((KeyStore) null);
			// The first extended X509 manager wins; any others the factory returns are ignored.
			for (TrustManager tm : factory.getTrustManagers())
			{
				if (tm instanceof X509ExtendedTrustManager)
				{ return (X509ExtendedTrustManager) tm; }
			}
		}
		catch (GeneralSecurityException e)
		{ throw new IllegalStateException("Unable to initialize default trust manager. Error=" + e.getMessage(), e); }
		// Reached only when the factory provides no X509ExtendedTrustManager.
		throw new IllegalStateException("No default X509 trust manager available");
	}

	/**
	 * The Socket and SSLEngine variants pass the connection object through unchanged, so the
	 * delegate receives the connection context along with the chain.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
	{ delegate.checkClientTrusted(chain, authType, socket); }

	public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException
	{ delegate.checkServerTrusted(chain, authType, socket); }

	public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine ssle) throws CertificateException
	{ delegate.checkClientTrusted(chain, authType, ssle); }

	public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine ssle) throws CertificateException
	{ delegate.checkServerTrusted(chain, authType, ssle); }
	
	/**
	 * These two-argument variants carry no connection context; they check only the chain and auth
	 * type.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{ delegate.checkClientTrusted(chain, authType); }

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{ delegate.checkServerTrusted(chain, authType); }

	public X509Certificate[] getAcceptedIssuers()
	{ return delegate.getAcceptedIssuers(); }
}
