/*
 * NonFatalExpt subclass built only from a message together with a cause.
 */
package com.ixdaria.backup;

public class NonFatalRetryExpt
	extends NonFatalExpt
{
	 public NonFatalRetryExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
	
}
