/*
 * Error for native library load failures; the two-argument form appends the cause's message.
 */
package com.ixdaria.afc.microsoft;

public class DLLLoadException extends MicrosoftBackupException
{
	public DLLLoadException(String sMsg)
	{
		super(sMsg);
	}

	public DLLLoadException(String sMsg, Throwable ex)
	{
		super(sMsg, ex);
	}
}
