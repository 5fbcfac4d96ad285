package com.ixdaria.backup;

import java.io.IOException;

/**
 * A storage server answered with an HTTP error status.
 */
public class HttpStatusException extends IOException
{
	private final int statusCode;
	private final String statusText;

	public HttpStatusException(int statusCode, String statusText, String msg)
	{
		super(msg);
		this.statusCode = statusCode;
		this.statusText = statusText;
	}

	/** No status was received; the status code is -1. */
	public HttpStatusException(String msg)
	{
		this(-1, null, msg);
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getStatusText()
	{
		return statusText;
	}
}
