package com.ixdaria.restore;

/**
 * An error a web service answered (SharePoint's web services, the cloud storages' REST APIs): the
 * HTTP status and its text, the service's own error code, whether the client's request was at
 * fault, the Retry-After the service gave (seconds, as sent) and the fault body it sent.
 */
public class ServiceException extends Exception
{
	private final int statusCode;

	private final String statusText;

	private final String errorCode;

	private final boolean clientFault;

	private final String retryAfter;

	private final String fault;

	/**
	 * Every field is kept as passed and may be null; getRetryAfterSeconds is the only member that
	 * checks one.
	 */
	public ServiceException(String message, Throwable cause, int statusCode, String statusText, String errorCode, boolean clientFault,
			String retryAfter, String fault)
	{
		super(message, cause);
		this.statusCode = statusCode;
		this.statusText = statusText;
		this.errorCode = errorCode;
		this.clientFault = clientFault;
		this.retryAfter = retryAfter;
		this.fault = fault;
	}

	/** The HTTP status; -1 when the service was not reached, 0 when none is known. */
	public int getStatusCode()
	{
		return statusCode;
	}

	public String getStatusText()
	{
		return statusText;
	}

	/** The service's error code, e.g. "-2130247142, Microsoft.SharePoint.SPException". */
	public String getErrorCode()
	{
		return errorCode;
	}

	/** True when the request itself was wrong (a 4xx answer), not the service. */
	public boolean isClientFault()
	{
		return clientFault;
	}

	/** The Retry-After header as the service sent it; null when it sent none. */
	public String getRetryAfter()
	{
		return retryAfter;
	}

	/** The Retry-After in seconds; -1 when the service gave none (or not in seconds). */
	public int getRetryAfterSeconds()
	{
		try
		{
			// " 120 " gives 120 after the trim. The HTTP-date form of the header, or any other
			// non-integer, fails to parse and falls to -1, the same as no header.
			return retryAfter == null ? -1 : Integer.parseInt(retryAfter.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public String getFault()
	{
		return fault;
	}
}
