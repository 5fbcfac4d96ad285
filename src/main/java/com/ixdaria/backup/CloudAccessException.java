package com.ixdaria.backup;

import java.io.IOException;

/**
 * The destination storage could not be reached or refused the access.
 */
public class CloudAccessException extends IOException
{
	/**
	 * An IOException but not a CloudException, so CloudException handlers do not catch it.
	 */
	public CloudAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
