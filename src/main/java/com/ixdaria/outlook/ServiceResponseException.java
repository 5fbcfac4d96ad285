package com.ixdaria.outlook;

/**
 * An error answer of the mailbox service, with its response code (e.g. ErrorItemNotFound).
 */
public class ServiceResponseException extends CloudException
{
	/**
	 * Kept as a string, not a ServiceError, so codes the enum lacks are still kept.
	 */
	private final String errorCode;

	public ServiceResponseException(String message, String errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceResponseException(String message, String errorCode, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
