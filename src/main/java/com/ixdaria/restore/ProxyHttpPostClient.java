/*
 * Posts through an HTTP proxy. The constructor fixes the proxy address and builds the Basic
 * Proxy-Authorization value once, getProxy hands that proxy to the base client, and configure adds
 * the header to each connection.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Posts over HTTP through an HTTP proxy, signing in to it (Basic) when a user name is given.
 */
public class ProxyHttpPostClient extends HttpPostClient
{
	private final Proxy proxy;

	private final String authorization;

	public ProxyHttpPostClient(String proxyHost, String proxyPort, String username, String password, int timeout,
			TrustManager trustManager, HostnameVerifier hostnameVerifier)
	{
		super(trustManager, hostnameVerifier, timeout);
		// The proxy host name is left unresolved here. Integer.parseInt throws
		// NumberFormatException on a non-numeric port; "8080" gives 8080.
		this.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, Integer.parseInt(proxyPort)));
		// A null or empty user name means no header is sent. A null password is sent as empty, so
		// user "u" encodes "u:".
		this.authorization = (username == null || username.isEmpty()) ? null
				: "Basic " + Base64.getEncoder().encodeToString((username + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected Proxy getProxy()
	{
		return proxy;
	}

	@Override
	protected void configure(HttpURLConnection conn) throws IOException
	{
		if (authorization != null)
		{
			conn.setRequestProperty("Proxy-Authorization", authorization);
		}
	}
}
