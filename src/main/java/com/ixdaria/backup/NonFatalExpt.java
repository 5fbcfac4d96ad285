/*
 * Base of the non-fatal exceptions, extending CloudManagerException; its no-argument form supplies
 * a prefixed placeholder message.
 */
package com.ixdaria.backup;

public class NonFatalExpt
	extends CloudManagerException
{
	public NonFatalExpt()
	{
		this("[CloudException.NonFatalExpt] No exception messages defined");
	}

	public NonFatalExpt(String msg)
	{
		super(msg);
	}

	public NonFatalExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
