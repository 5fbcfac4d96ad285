package com.ixdaria.cloud;

/**
 * A failed request to Google Cloud Storage: the HTTP status and the service's error code.
 */
public class GcsException extends Exception
{
	private final int httpStatus;
	private final String errorCode;

	/**
	 * Status 0 and a null code mean the call failed before any HTTP error reply was read.
	 */
	public GcsException(String message, int httpStatus, String errorCode, Throwable cause)
	{
		super(message, cause);
		this.httpStatus = httpStatus;
		this.errorCode = errorCode;
	}

	public int getHttpStatus()
	{
		return httpStatus;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
