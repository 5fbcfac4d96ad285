package com.ixdaria.afc.microsoft;

/**
 * The Exchange Server's version (the message) is not supported.
 */
public class ExchangeVersionNotSupportedException extends MicrosoftBackupException
{
	/**
	 * The message holds the refused version and is passed to the superclass unchanged.
	 */
	public ExchangeVersionNotSupportedException(String sMsg)
	{
		super(sMsg);
	}
}
