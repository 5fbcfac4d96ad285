/*
 * Thrown by GetProfileCmd when the server returns the IncorrectCustomEncryptKey error code.
 */
package com.ixdaria.backup;

public class IncorrectCustomEncryptKeyException extends CbfCmdException
{
	public IncorrectCustomEncryptKeyException(String sMsg)
	{
		super(sMsg);
	}
}
