/*
 * An IOException for a failed destination operation, carrying a message and optionally its cause.
 */
package com.ixdaria.backup;

import java.io.IOException;

/**
 * A destination operation failed.
 */
public class CloudException extends IOException
{
	public CloudException(String msg)
	{
		super(msg);
	}

	public CloudException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
