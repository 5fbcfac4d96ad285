package com.ixdaria.restore;

/**
 * The index list file is locked by another process using the index.
 */
public class RemoteListInUseException extends java.io.IOException
{
	public RemoteListInUseException(String message)
	{
		super(message);
	}
}
