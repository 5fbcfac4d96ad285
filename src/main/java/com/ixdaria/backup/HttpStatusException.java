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

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getStatusText()
	{
		return statusText;
	}
}
