package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.TrustManager;

/**
 * Posts request bodies over plain HTTP, each on its own connection, with one timeout for
 * connecting and reading. The trust manager and host-name verifier (null: the JVM's own) are
 * used by the HTTPS clients.
 */
public class HttpPostClient
{
	protected final TrustManager trustManager;

	protected final HostnameVerifier hostnameVerifier;

	protected final int timeout;

	private final List<HttpPostConnection> connections = new CopyOnWriteArrayList<>();

	public HttpPostClient(TrustManager trustManager, HostnameVerifier hostnameVerifier, int timeout)
	{
		this.trustManager = trustManager;
		this.hostnameVerifier = hostnameVerifier;
		this.timeout = timeout;
	}

	protected String getScheme()
	{
		return "http";
	}

	protected Proxy getProxy()
	{
		return Proxy.NO_PROXY;
	}

	/** Prepares an opened connection (HTTPS settings, proxy sign-in). */
	protected void configure(HttpURLConnection conn) throws IOException
	{
	}

	/**
	 * Posts the body to path on host:port and returns the answer's stream, which the caller
	 * closes. With useActiveHost, an activeHost that is known is connected to in place of the
	 * host. An answer other than 2xx throws an IOException with its status.
	 */
	public InputStream post(String host, String port, String path, HttpRequestBody body, String activeHost, boolean useActiveHost) throws IOException
	{
		// The active host is used only when it is both asked for and known; otherwise the given
		// host is connected to.
		String target = (useActiveHost && activeHost != null) ? activeHost : host;
		String remote;
		try
		{
			// The address is resolved only for the connection record. A failed lookup
			// (UnknownHostException is an IOException) leaves it null and does not stop the post.
			remote = InetAddress.getByName(target).getHostAddress();
		}
		catch (IOException e)
		{
			remote = null;
		}
		URL url = new URL(getScheme() + "://" + target + (port == null || port.isEmpty() ? "" : ":" + port) + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(getProxy());
		// The same timeout, in milliseconds, bounds both the connect and each read; 0 means none.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", body.getContentType());
		if (body.getUserAgent() != null)
		{
			conn.setRequestProperty("User-Agent", body.getUserAgent());
		}
		// configure runs before the output stream is opened, since connection settings cannot
		// change after that.
		configure(conn);
		try (OutputStream out = conn.getOutputStream())
		{
			body.writeTo(out);
		}
		int status = conn.getResponseCode();
		// The connection is recorded once an answer has arrived, whether 2xx or not, under the
		// host asked for rather than the active host.
		connections.add(new HttpPostConnection(host, remote));
		if (status / 100 != 2)
		{
			// The caller gets no stream to close on this path, so the connection is released here.
			conn.disconnect();
			throw new IOException("[HttpPostClient.post] " + url + " answered HTTP " + status);
		}
		return conn.getInputStream();
	}

	/** The connections made so far, oldest first. */
	public List<HttpPostConnection> getConnections()
	{
		// The live list. Iteration sees a snapshot, so posts made meanwhile from other threads do
		// not disturb it.
		return connections;
	}
}
