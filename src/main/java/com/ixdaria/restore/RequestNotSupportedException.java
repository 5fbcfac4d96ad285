package com.ixdaria.restore;

/**
 * A web service request the service does not support (its error is not retried); with the fault
 * the service sent, when there is one.
 */
public class RequestNotSupportedException extends Exception
{
	private final String fault;

	public RequestNotSupportedException(String message, Throwable cause)
	{
		// Without a fault from the service; getFault then returns null.
		this(message, cause, null);
	}

	public RequestNotSupportedException(String message, Throwable cause, String fault)
	{
		super(message, cause);
		this.fault = fault;
	}

	public String getFault()
	{
		return fault;
	}
}
