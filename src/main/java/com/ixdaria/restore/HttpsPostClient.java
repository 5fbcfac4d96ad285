/*
 * Makes the POST client speak HTTPS: URLs take the https scheme, and each connection is set up
 * with the given trust manager and host-name verifier before its body is sent.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Posts over HTTPS; a given trust manager and host-name verifier replace the JVM's own.
 */
public class HttpsPostClient extends HttpPostClient
{
	public HttpsPostClient(TrustManager trustManager, HostnameVerifier hostnameVerifier, int timeout)
	{
		super(trustManager, hostnameVerifier, timeout);
	}

	@Override
	protected String getScheme()
	{
		return "https";
	}

	@Override
	protected void configure(HttpURLConnection conn) throws IOException
	{
		// An https URL opens an HttpsURLConnection, so this cast holds for URLs built with
		// getScheme.
		HttpsURLConnection https = (HttpsURLConnection) conn;
		if (trustManager != null)
		{
			try
			{
				SSLContext ctx = SSLContext.getInstance("TLS");
				// Null key managers and a null random source take the JVM defaults; only the trust
				// check is replaced.
				ctx.init(null, new TrustManager[] {trustManager}, null);
				https.setSSLSocketFactory(ctx.getSocketFactory());
			}
			catch (GeneralSecurityException e)
			{
				throw new IOException(e);
			}
		}
		if (hostnameVerifier != null)
		{
			https.setHostnameVerifier(hostnameVerifier);
		}
	}
}
