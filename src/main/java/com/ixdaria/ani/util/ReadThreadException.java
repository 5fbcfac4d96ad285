package com.ixdaria.ani.util;

import java.io.IOException;

/**
 * A failure on the reading thread of a producer/consumer pair, reported to the other thread.
 */
public class ReadThreadException extends IOException
{
	/**
	 * An IOException, so the other thread can rethrow it as a read failure with its cause.
	 */
	public ReadThreadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
