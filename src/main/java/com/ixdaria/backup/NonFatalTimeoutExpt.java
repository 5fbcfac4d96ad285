/*
 * NonFatalExpt subclass whose only constructor takes a message and cause.
 */
package com.ixdaria.backup;

public class NonFatalTimeoutExpt
	extends NonFatalExpt
{
	public NonFatalTimeoutExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
