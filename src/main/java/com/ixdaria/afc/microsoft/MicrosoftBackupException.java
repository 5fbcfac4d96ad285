/*
 * Base backup error for this package; the cause-taking form joins both messages with a space
 * rather than passing the cause on.
 */
package com.ixdaria.afc.microsoft;

public class MicrosoftBackupException extends com.ixdaria.afc.vssdatabase.VSSDatabaseBackupException
{
	public MicrosoftBackupException()
	{
		super("Unspecified Exchange exception");
	}

	public MicrosoftBackupException(String sMsg)
	{
		super(sMsg);
	}

	public MicrosoftBackupException(String sMsg, Throwable ex)
	{
		super(sMsg + " " + ex.getMessage());
	}
}
