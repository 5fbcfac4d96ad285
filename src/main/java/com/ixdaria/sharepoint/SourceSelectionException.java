package com.ixdaria.sharepoint;

/**
 * The selection of a backup source names nothing the source holds.
 */
public class SourceSelectionException extends Exception
{
	public SourceSelectionException(String message)
	{
		// Only the message is kept; no cause is attached.
		super(message);
	}
}
