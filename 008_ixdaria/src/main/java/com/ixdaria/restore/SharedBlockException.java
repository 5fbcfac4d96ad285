package com.ixdaria.restore;

/**
 * BackupException raised with a message only.
 */
public class SharedBlockException
	extends BackupException
{
	public SharedBlockException( String message )
	{
		super( message );
	}

}
