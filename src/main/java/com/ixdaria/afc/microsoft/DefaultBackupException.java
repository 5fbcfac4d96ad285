/*
 * Backup error with no message of its own, so the base class's default text is used.
 */
package com.ixdaria.afc.microsoft;

public class DefaultBackupException extends MicrosoftBackupException
{
	public DefaultBackupException()
	{
		super();
	}
}
