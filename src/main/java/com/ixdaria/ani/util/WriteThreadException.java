package com.ixdaria.ani.util;

import java.io.IOException;

/**
 * A failure on the writing thread of a producer/consumer pair, reported to the other thread.
 */
public class WriteThreadException extends IOException
{
	/**
	 * An IOException, so the reading side can rethrow it with the writer's cause.
	 */
	public WriteThreadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
