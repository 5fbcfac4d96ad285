package com.ixdaria.cloud;

/**
 * A failed call of a web service (Google Calendar): the HTTP status it answered (0 when none) and
 * its message.
 */
public class ServiceException extends RuntimeException
{
	private final int status;

	public ServiceException(int status, String message)
	{
		super(message);
		this.status = status;
	}

	public ServiceException(String message, Throwable cause)
	{
		super(message, cause);
		// Wrapping a ServiceException keeps its HTTP status; any other cause gives 0.
		this.status = cause instanceof ServiceException ? ((ServiceException) cause).status : 0;
	}

	public int getStatus()
	{
		return status;
	}
}
