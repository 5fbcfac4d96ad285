/*
 * Redirect failure that records the bucket and the temporary endpoint its requests must be re-sent
 * to.
 */
package com.ixdaria.restore;

public class TemporaryRedirectException extends CloudRedirectException
{
	public TemporaryRedirectException(String bucketName, String endPoint)
	{
		super(bucketName, endPoint, "[CloudException.TemporaryRedirectExpt] Requests of bucket '" + bucketName + "' has to be re-sent to the specified temporary endpoint: " + endPoint);
	}

}
