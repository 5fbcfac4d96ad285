/*
 * At class load, builds an "SSL" context whose only trust manager is a TrustAllTrustManager, and
 * keeps its socket factory and a TrustAllHostnameVerifier in private fields. If the protocol is
 * unavailable or initialization fails, a RuntimeException aborts class initialization.
 */
package com.ixdaria.outlook;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TrustAllSsl
{
	private static SSLSocketFactory socketFactory;
	private static HostnameVerifier hostnameVerifier = new TrustAllHostnameVerifier();
	private static TrustManager[] trustManagers = new TrustManager[]{new TrustAllTrustManager()};
	
	static
	{
		try
		{
			SSLContext context = SSLContext.getInstance("SSL");
			// Null key managers and a null SecureRandom let the context use its defaults.
			context.init(null, trustManagers, null);
			socketFactory = context.getSocketFactory();
		}
		catch(NoSuchAlgorithmException e)
		{
			RuntimeException runtime_exception = new RuntimeException("Unable to initialize HttpsURLConnection. Error=" + e.getMessage(), e);
			runtime_exception.initCause(e);
			throw runtime_exception;
		}
		catch(KeyManagementException e)
		{
			RuntimeException runtime_exception = new RuntimeException("Unable to initialize HttpsURLConnection. Error=" + e.getMessage(), e);
			runtime_exception.initCause(e);
			throw runtime_exception;
		}
	}
}
