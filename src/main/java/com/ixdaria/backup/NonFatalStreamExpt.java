/*
 * NonFatalExpt subclass that takes a message and cause, passed unchanged.
 */
package com.ixdaria.backup;

public class NonFatalStreamExpt
	extends NonFatalExpt
{
	public NonFatalStreamExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
