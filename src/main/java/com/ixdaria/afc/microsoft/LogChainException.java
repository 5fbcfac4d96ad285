package com.ixdaria.afc.microsoft;

import java.io.IOException;

/**
 * The chain of change-tracking logs of a disk is broken (a log is missing or of another
 * reference point), so its changes cannot be used.
 */
public class LogChainException extends IOException
{
	public LogChainException(String message)
	{
		super(message);
	}
}
