package com.ixdaria.backup;

import java.io.IOException;

/**
 * A storage server answered with an HTTP error status.
 */
public class HttpStatusException extends IOException
{
	private final int statusCode;
	private final String statusText;
	/**
	 * This field is not final: only the four-argument constructor sets it, otherwise it stays
	 * null.
	 */
	private String errorCode;

	public HttpStatusException(int statusCode, String statusText, String msg)
	{
		super(msg);
		this.statusCode = statusCode;
		this.statusText = statusText;
	}

	/** errorCode: the code the server's error body names (e.g. "resource_quota_exceeded"), null if none. */
	public HttpStatusException(int statusCode, String statusText, String msg, String errorCode)
	{
		this(statusCode, statusText, msg);
		this.errorCode = errorCode;
	}

	/** No status was received; the status code is -1. */
	public HttpStatusException(String msg)
	{
		// A status of -1 with null text marks a request that received no response.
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

	/** The code the server's error body names; "" if it named none. */
	public String getErrorCode()
	{
		// Null is mapped to "", so callers never see null here.
		return errorCode == null ? "" : errorCode;
	}
}
