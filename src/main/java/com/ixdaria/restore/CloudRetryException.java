/*
 * Retryable cloud failure that also carries how many milliseconds to wait before retrying.
 */
package com.ixdaria.restore;


public class CloudRetryException extends RetryableException
{
	public CloudRetryException(String p_prmMessage, Throwable p_prmNestedThrowable, long p_prmTimeToWaitMS)
	{
		super(p_prmMessage, p_prmNestedThrowable, p_prmTimeToWaitMS);
	}
}
