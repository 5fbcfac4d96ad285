package com.ixdaria.afc.microsoft;

/**
 * The Exchange Server's libraries are of another bitness (32/64-bit) than this process.
 */
public class BitnessMismatchException extends MicrosoftBackupException
{
	/**
	 * A subclass of MicrosoftBackupException, so its handlers catch this too.
	 */
	public BitnessMismatchException(String sMsg)
	{
		super(sMsg);
	}
}
