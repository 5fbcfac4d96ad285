package com.ixdaria.afc.microsoft;

/**
 * The Exchange Server's version is not the version the backup set was made for.
 */
public class ExchangeVersionMismatchException extends MicrosoftBackupException
{
	/**
	 * Unlike ExchangeVersionNotSupportedException, this is for a version other than the backup
	 * set's.
	 */
	public ExchangeVersionMismatchException(String sMsg)
	{
		super(sMsg);
	}
}
