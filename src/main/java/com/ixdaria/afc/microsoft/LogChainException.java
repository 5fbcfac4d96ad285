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

	/** The log belongs to another backup job than the expected one. */
	public LogChainException(long expectedJob, long foundJob)
	{
		// The found job comes first in the text; for example (7, 9) gives "Change log of backup
		// job 9, expected 7".
		super("Change log of backup job " + foundJob + ", expected " + expectedJob);
	}
}
