package com.ixdaria.restore;

/**
 * Thrown when the restore has no key that opens the data (the user skipped the key request).
 */
public class IncorrectKeyException extends Exception
{
	/**
	 * Checked, so every caller of the key request must handle the skipped case.
	 */
	public IncorrectKeyException(String message)
	{
		super(message);
	}
}
