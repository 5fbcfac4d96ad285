package com.ixdaria.restore;

/**
 * A service error that a web service request passes on as it is: never retried, never mapped.
 */
public class TerminalServiceException extends ServiceException
{
	public TerminalServiceException(String message, Throwable cause, int statusCode, String statusText, String errorCode, boolean clientFault,
			String retryAfter, String fault)
	{
		// Keeps every field as ServiceException does. Only the type marks the error as final.
		super(message, cause, statusCode, statusText, errorCode, clientFault, retryAfter, fault);
	}
}
