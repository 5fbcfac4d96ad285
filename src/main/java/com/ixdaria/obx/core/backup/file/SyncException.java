package com.ixdaria.obx.core.backup.file;

/** A local path cannot be compared with its entry in the index. */
public class SyncException extends Exception
{
	public SyncException(String message, Throwable cause)
	{
		// Checked, so a caller must handle or declare it; the cause is kept as given.
		super(message, cause);
	}
}
