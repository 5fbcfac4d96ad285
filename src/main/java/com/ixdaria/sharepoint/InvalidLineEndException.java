package com.ixdaria.sharepoint;

/**
 * CsvWriter was given a line end other than \n, \r or \r\n.
 */
public class InvalidLineEndException extends IllegalArgumentException
{
	/**
	 * A fixed message; the rejected line end is not included.
	 */
	public InvalidLineEndException()
	{
		super("Invalid CSV line end");
	}
}
