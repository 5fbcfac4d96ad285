/*
 * Checked exception that carries a message plus a flag telling whether the failed operation may be
 * retried.
 */
package com.ixdaria.sharepoint;

public class SharePointException
extends Exception
{
	protected boolean retryable;
	
	protected SharePointException(String message, boolean retryable)
	{
		super(message);
		
		this.retryable = retryable;
	}
}
