package com.ixdaria.cloud;

/**
 * A failure of a VMware host or one of its virtual machines during a backup.
 */
public class VMwareException extends Exception
{
	public VMwareException(String message)
	{
		super(message);
	}

	/**
	 * The cause is kept so the vSphere or vmrun failure stays in the stack trace.
	 */
	public VMwareException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
