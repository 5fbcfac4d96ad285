package com.ixdaria.afc.util;

/** 
 * RetryForeverException.java
 *
 * The RetryForeverException makes the <b>RetryController</b> keep retrying forever but does not enter the busy state.
 */ 
public class RetryForeverException extends RetryException
{	
	/** Creates a new instance of RetryForeverException */
	public RetryForeverException( String sMsg, Throwable t )
	{
		super( sMsg, t );
	}
}
