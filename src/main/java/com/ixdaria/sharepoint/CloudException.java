package com.ixdaria.sharepoint;

/**
 * A Microsoft Graph call failed: the message, and when the service answered, its HTTP status,
 * its error code and the Retry-After it gave.
 */
public class CloudException extends Exception
{
	private final int httpStatus;
	private final String errorCode;
	private final String retryAfter;

	public CloudException(String message)
	{
		this(message, null);
	}

	public CloudException(String message, Throwable cause)
	{
		super(message, cause);
		// Takes the status and error code of a wrapped CloudException, so callers see the inner
		// answer. Any other cause gives status 0 and no code.
		this.httpStatus = cause instanceof CloudException ? ((CloudException) cause).httpStatus : 0;
		this.errorCode = cause instanceof CloudException ? ((CloudException) cause).errorCode : null;
		// The Retry-After is never taken over from the cause.
		this.retryAfter = null;
	}

	public CloudException(String message, int httpStatus, String errorCode, String retryAfter)
	{
		// No cause. The Retry-After is kept as the text the service sent.
		super(message);
		this.httpStatus = httpStatus;
		this.errorCode = errorCode;
		this.retryAfter = retryAfter;
	}

	public int getHttpStatus()
	{
		return httpStatus;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getRetryAfter()
	{
		return retryAfter;
	}
}
