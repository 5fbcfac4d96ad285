package com.ixdaria.afc.util;

/** 
 * 
 * A special case for RetryException.
 */ 
public class BusyException extends RetryException
{
	// retry after the specific number of milliseconds
	private long retryAfter = 0; 

	/** Creates a new instance of BusyException */
	public BusyException( String sMsg, Throwable t )
	{
		super( sMsg, t );
	}
	
	/** Creates a new instance of BusyException */
	public BusyException( String sMsg, Throwable t, long wait )
	{
		super( sMsg, t );
		this.retryAfter = wait;
	}

	public long getRetryAfter()
	{
		return retryAfter;
	}
}
