/*
 * NonFatalExpt subclass that requires both a message and a cause.
 */
package com.ixdaria.backup;

public class NonFatalIOExpt
	extends NonFatalExpt
{
	public NonFatalIOExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
