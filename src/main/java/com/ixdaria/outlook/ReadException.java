package com.ixdaria.outlook;

import java.io.IOException;

/**
 * Backed-up content could not be read.
 */
public class ReadException extends IOException
{
	/**
	 * Keeps the target's failure as the cause, so the consumer sees what went wrong.
	 */
	public ReadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
