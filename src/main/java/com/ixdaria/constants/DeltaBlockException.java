package com.ixdaria.constants;

import java.io.IOException;

/**
 * A block of an in-file delta could not be processed.
 */
public class DeltaBlockException extends IOException
{
	/**
	 * An IOException, so it is met wherever callers handle read errors.
	 */
	public DeltaBlockException(String message)
	{
		super(message);
	}

	public DeltaBlockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
