package com.ixdaria.sharepoint;

/**
 * A backup stopped before its end (cancelled by the user or by a failure of its run).
 */
public class BackupAbortException extends Exception
{
	public BackupAbortException(String message)
	{
		// The message names what was stopped.
		super(message);
	}
}
