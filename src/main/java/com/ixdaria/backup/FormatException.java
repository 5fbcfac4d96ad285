package com.ixdaria.backup;

/**
 * A backup table or record that cannot be made or read in the form expected.
 */
public class FormatException extends Exception
{
	/**
	 * A checked exception: callers must catch or declare it.
	 */
	public FormatException(String message)
	{
		super(message);
	}
}
