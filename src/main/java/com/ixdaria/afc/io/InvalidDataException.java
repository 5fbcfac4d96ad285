package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * Thrown when read data is not in the form it must have (for instance decrypted with a wrong key).
 */
public class InvalidDataException extends IOException
{
	public InvalidDataException(String message)
	{
		super(message);
	}

	/**
	 * The underlying failure is kept as cause, and the message is taken from it.
	 */
	public InvalidDataException(Throwable cause)
	{
		super(cause);
	}
}
