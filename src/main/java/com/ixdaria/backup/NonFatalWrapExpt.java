/*
 * NonFatalExpt subclass that forwards a message and cause to its parent.
 */
package com.ixdaria.backup;

public class NonFatalWrapExpt
	extends NonFatalExpt
{
	public NonFatalWrapExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
