package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.ProxySettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

/**
 * Sends requests, in their order, to one backup server: the address ("http://host:port" or
 * "https://host:port") sets each request's endpoint, the proxy settings its connection. Each
 * answer, or the error of a request that got none, goes to the listener; one request's error does
 * not stop the others.
 */
public class RequestDispatcher
{
	private final ConnectionManager manager;

	private final ConnectionConfiguration configuration;

	private final RequestListener listener;

	/** The executor was made for the connection of the client's most urgent calls. */
	private final boolean highestPriorityConnection;

	public RequestDispatcher(ConnectionManager manager, ConnectionConfiguration configuration, RequestListener listener, boolean highestPriorityConnection)
	{
		this.manager = manager;
		this.configuration = configuration;
		this.listener = listener;
		this.highestPriorityConnection = highestPriorityConnection;
	}

	public long getTimeout()
	{
		return configuration.getTimeout();
	}

	public void execute(String address, String serverID, ProxySettings proxySettings, List requests)
	{
		URI uri = URI.create(address.contains("://") ? address : "http://" + address);
		for (Iterator it = requests.iterator(); it.hasNext();)
		{
			Request request = (Request) it.next();
			request.protocol = uri.getScheme();
			request.host = uri.getHost();
			// An address without a port gives -1 here, which becomes a null port.
			request.setPort(uri.getPort() < 0 ? null : Integer.toString(uri.getPort()));
			// Without proxy settings, the request keeps the context it had.
			if (proxySettings != null)
			{
				request.context = new ClientContext(new ClientSettings(proxySettings));
			}
			// The stream is closed once onResponse returns, so the listener must read it inside
			// that call.
			try (InputStream in = new RequestSender(request).readResponse())
			{
				listener.onResponse(serverID, request, in);
			}
			catch (IOException e)
			{
				// Only IOException is caught here and reported for the one request.
				listener.onError(serverID, request, e);
			}
		}
	}
}
