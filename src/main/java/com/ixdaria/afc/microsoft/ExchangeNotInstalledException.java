package com.ixdaria.afc.microsoft;

/**
 * No Exchange Server is installed on this computer.
 */
public class ExchangeNotInstalledException extends MicrosoftBackupException
{
	/**
	 * A sibling of ExchangeInitException, so callers can catch a missing server apart from one
	 * that fails to load.
	 */
	public ExchangeNotInstalledException(String sMsg)
	{
		super(sMsg);
	}
}
