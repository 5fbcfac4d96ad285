package com.ixdaria.restore;

/**
 * Sends a restore's progress to the backup server; answers the interval, in seconds, at which
 * the server wants the next report (0 or less: the default).
 */
public interface ProgressReporter
{
	/**
	 * A failed send reaches the caller as the thrown exception.
	 */
	int report(ProgressInfo progress) throws Exception;
}
