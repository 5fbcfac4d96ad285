/*
 * Redirect failure that records the bucket and endpoint and states that requests must be re-sent
 * there.
 */
package com.ixdaria.restore;

public class PermanentRedirectException extends CloudRedirectException
{
	public PermanentRedirectException(String bucketName, String endPoint)
	{
		super(bucketName, endPoint, "[CloudException.PermanentRedirectExpt] Requests of bucket '" + bucketName + "' has to be re-sent to the specified endpoint: " + endPoint);
	}

}
