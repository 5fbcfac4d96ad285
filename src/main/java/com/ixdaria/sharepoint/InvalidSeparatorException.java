package com.ixdaria.sharepoint;

/**
 * CsvWriter was given a separator it cannot write with (a newline, or one that clashes with the
 * other special characters).
 */
public class InvalidSeparatorException extends IllegalArgumentException
{
	/**
	 * A fixed message; the rejected separator is not included.
	 */
	public InvalidSeparatorException()
	{
		super("Invalid CSV separator");
	}
}
