/*
 * Thrown by GetProfileCmd when the server returns the ProfileNotExist error code.
 */
package com.ixdaria.backup;

public class ProfileNotExistException extends CbfCmdException
{
	public ProfileNotExistException(String sMsg)
	{
		super(sMsg);
	}
}
