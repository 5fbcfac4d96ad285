package com.ixdaria.restore;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Posts over HTTPS through an HTTP proxy (a CONNECT tunnel), signing in to it when a user name is
 * given.
 */
public class ProxyHttpsPostClient extends ProxyHttpPostClient
{
	private final HttpsPostClient https;

	public ProxyHttpsPostClient(String proxyHost, String proxyPort, String username, String password, int timeout,
			TrustManager trustManager, HostnameVerifier hostnameVerifier)
	{
		super(proxyHost, proxyPort, username, password, timeout, trustManager, hostnameVerifier);
		// This is a plain HTTPS client with the same trust settings. Only its configure is used,
		// for the connection settings.
		this.https = new HttpsPostClient(trustManager, hostnameVerifier, timeout);
	}

	@Override
	protected String getScheme()
	{
		return "https";
	}

	@Override
	protected void configure(HttpURLConnection conn) throws IOException
	{
		// The proxy sign-in header is set first, then the HTTPS settings.
		super.configure(conn);
		https.configure(conn);
	}
}
