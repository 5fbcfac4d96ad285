/*
 * A CloudException subtype carrying only a message and, when given, the cause it wraps.
 */
package com.ixdaria.backup;

public class InterruptedCloudException extends CloudException
{
	public InterruptedCloudException(String msg)
	{
		super(msg);
	}

	public InterruptedCloudException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
