package com.ixdaria.afc.util;

/** RetryException.java
 * 
 * The RetryException makes the <b>RetryController</b> keep retrying until the retry count is reached
 * but does not enter the busy state.
 */ 
public class RetryException extends UtilException
{	
	/** Creates a new instance of RetryException */
	public RetryException( String sMsg, Throwable t )
	{
		super( sMsg, t );
	}

	/** A failure that is retried only when retryable is true (the Exchange retry policy decides). */
	public RetryException( boolean retryable, Throwable t )
	{
		super( t.getMessage(), t );
		this.retryable = retryable;
	}

	private boolean retryable = true;

	public boolean isRetryable()
	{
		return retryable;
	}
}
