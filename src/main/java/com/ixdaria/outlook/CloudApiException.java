package com.ixdaria.outlook;

/**
 * A failed call to the cloud API. A call that reached the service carries the HTTP status and the
 * service's error code; a call that failed before that has status 0.
 */
public class CloudApiException extends Exception
{
	private final int statusCode;
	private final String errorCode;

	public CloudApiException(String message)
	{
		// No cause; status 0 and a null error code mark a failure with no answer from the service.
		this(message, null);
	}

	public CloudApiException(String message, Throwable cause)
	{
		super(message, cause);
		this.statusCode = 0;
		this.errorCode = null;
	}

	public CloudApiException(String message, int statusCode, String errorCode)
	{
		// No cause: status and code come from the service's answer.
		super(message);
		this.statusCode = statusCode;
		this.errorCode = errorCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
