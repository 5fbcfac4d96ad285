/*
 * Backup error for a missing feature; the no-argument form uses an empty message.
 */
package com.ixdaria.afc.microsoft;

public class FeatureMissingException extends MicrosoftBackupException
{
	public FeatureMissingException()
	{
		this("");

	}

	public FeatureMissingException(String sMsg)
	{
		super(sMsg);
	}
}
