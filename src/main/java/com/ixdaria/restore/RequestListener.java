package com.ixdaria.restore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Told the outcome of each request a RequestExecutor sends: the server's answer, or the error
 * that kept the request from being answered.
 */
public interface RequestListener
{
	/** The answer of the server; the stream is closed after this returns. */
	void onResponse(String serverID, Request request, InputStream response) throws IOException;

	/**
	 * Called instead of onResponse when the request got no answer; the error says why.
	 */
	void onError(String serverID, Request request, IOException error);
}
