package com.ixdaria.ani.util;

import java.io.IOException;

/**
 * A thread waited longer than allowed for the other side of a hand-over.
 */
public class WaitTimeoutException extends IOException
{
	/**
	 * An IOException, so a stalled hand-over surfaces as a failed read or write.
	 */
	public WaitTimeoutException(String message)
	{
		super(message);
	}
}
