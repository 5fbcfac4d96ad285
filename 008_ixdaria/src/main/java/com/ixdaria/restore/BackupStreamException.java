package com.ixdaria.restore;

/**
 * BackupException raised with a message only.
 */
public class BackupStreamException
	extends BackupException
{

	public BackupStreamException( String message )
	{
		super( message );
	}
}
