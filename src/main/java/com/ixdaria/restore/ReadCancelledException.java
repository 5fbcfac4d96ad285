package com.ixdaria.restore;

/**
 * A chunk read was given up because the restore was cancelled.
 */
public class ReadCancelledException extends Exception
{
	/**
	 * Checked, so callers of a chunk read have to deal with cancellation.
	 */
	public ReadCancelledException(String message)
	{
		super(message);
	}
}
