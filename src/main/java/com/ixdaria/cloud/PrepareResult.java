package com.ixdaria.cloud;

/**
 * The outcome of preparing a backup: whether it may go on.
 */
public class PrepareResult
{
	/**
	 * Starts true; a preparing step sets it false to stop the backup.
	 */
	public boolean success = true;
}
