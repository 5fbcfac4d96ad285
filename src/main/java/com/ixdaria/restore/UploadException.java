package com.ixdaria.restore;

/**
 * An upload to a storage failed.
 */
public class UploadException extends CloudAccessException
{
	public UploadException(String message, Throwable cause)
	{
		// The cause is the failure the upload met.
		super(message, cause);
	}
}
