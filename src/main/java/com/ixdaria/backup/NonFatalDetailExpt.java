/*
 * NonFatalExpt subclass that passes a message, and optionally a cause, straight through.
 */
package com.ixdaria.backup;

public class NonFatalDetailExpt
	extends NonFatalExpt
{
	public NonFatalDetailExpt(String msg)
	{
		super(msg);
	}

	public NonFatalDetailExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
