package com.ixdaria.restore;

/**
 * A destination I/O error that trying again cannot mend, e.g. a missing file.
 */
public class NonRetryableIOException extends java.io.IOException
{
	/**
	 * Still an IOException, so handlers for IOException catch it too.
	 */
	public NonRetryableIOException(String message)
	{
		super(message);
	}

	public NonRetryableIOException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
