package com.ixdaria.afc.microsoft;

/**
 * The Exchange Server's databases could not be queried.
 */
public class ExchangeQueryException extends MicrosoftBackupException
{
	/**
	 * A MicrosoftBackupException, so a handler of that type also catches this.
	 */
	public ExchangeQueryException(String sMsg)
	{
		super(sMsg);
	}
}
