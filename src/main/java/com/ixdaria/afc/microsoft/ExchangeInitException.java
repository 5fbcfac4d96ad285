package com.ixdaria.afc.microsoft;

/**
 * The Exchange Server of this computer cannot be backed up (not installed, another version, or its libraries do not load); the message says why.
 */
public class ExchangeInitException extends MicrosoftBackupException
{
	/**
	 * The message is the only carrier of the reason and is passed up unchanged.
	 */
	public ExchangeInitException(String sMsg)
	{
		super(sMsg);
	}
}
