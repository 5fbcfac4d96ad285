package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * The public folder database of the Exchange server is not mounted on this server.
 */
public class PublicFolderNotActiveException extends MAPIException
{
	public PublicFolderNotActiveException(String message)
	{
		// This subclasses MAPIException, so a catch of that also takes this.
		super(message);
	}
}
