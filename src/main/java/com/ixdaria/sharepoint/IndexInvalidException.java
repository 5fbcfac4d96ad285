package com.ixdaria.sharepoint;

/**
 * The index was closed as invalid; the message is the reason it was closed.
 */
public class IndexInvalidException
extends Exception
{
	/**
	 * No cause is kept; the message is only the reason given.
	 */
	public IndexInvalidException(String closedReason)
	{
		super(closedReason);
	}
}
