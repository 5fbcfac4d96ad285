/*
 * Sends a request and returns its response stream through Request.sendRequest. DEBUG is read from
 * a system property.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.Idle;

import java.io.IOException;
import java.io.InputStream;

public class RequestSender
{
	public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obc.core.rpc.SendRequestHandler.debug"));
	private static long requestCounter = 0;

	private long timeoutMillis = 5000;

	private Request request = null;
	private Idle idle = new Idle();

    public RequestSender(Request request)
    {
        this.request = request;
    }

	public InputStream readResponse() throws IOException
	{
		// May return null when the request has no host set.
		return request.sendRequest();
	}
}
