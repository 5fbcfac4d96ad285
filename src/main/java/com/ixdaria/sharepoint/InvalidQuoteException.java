package com.ixdaria.sharepoint;

/**
 * CsvWriter was given a quote character it cannot write with (a newline, or one that clashes with the
 * other special characters).
 */
public class InvalidQuoteException extends IllegalArgumentException
{
	/**
	 * A fixed message; the rejected character is not included.
	 */
	public InvalidQuoteException()
	{
		super("Invalid CSV quote character");
	}
}
