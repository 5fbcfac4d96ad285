/*
 * Backup error for an unsupported platform, carrying only the given message.
 */
package com.ixdaria.afc.microsoft;

public class UnsupportedPlatformException extends MicrosoftBackupException
{
	public UnsupportedPlatformException(String sMsg)
	{
		super(sMsg);
	}
}
