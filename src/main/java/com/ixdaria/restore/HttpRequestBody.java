package com.ixdaria.restore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of an HTTP POST: its content type, the client's user agent and the bytes it writes.
 */
public interface HttpRequestBody
{
	String getContentType();

	String getUserAgent();

	/**
	 * Called once per post. The client closes the stream afterwards.
	 */
	void writeTo(OutputStream out) throws IOException;
}
