package com.ixdaria.backup;

/** A file's data cannot be readied for upload. */
public class PackException extends Exception
{
	public PackException(String message)
	{
		// Checked exception with a message only; no cause is kept.
		super(message);
	}
}
