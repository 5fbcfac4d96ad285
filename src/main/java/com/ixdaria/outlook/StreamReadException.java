package com.ixdaria.outlook;

import java.io.IOException;

/**
 * Reading an item's data failed in the layer below the stream.
 */
public class StreamReadException extends IOException
{
	public StreamReadException(Throwable cause)
	{
		// The message is taken from the cause, so the cause must not be null.
		super(cause.getMessage(), cause);
	}
}
