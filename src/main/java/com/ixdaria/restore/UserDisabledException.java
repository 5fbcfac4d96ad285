/*
 * Remote cloud failure for a disabled user; without arguments it uses a default message.
 */
package com.ixdaria.restore;

public class UserDisabledException extends CloudRemoteException
{
	public UserDisabledException()
	{
		this("[UserDisabledExpt] No exception messages defined");
	}

	public UserDisabledException(String prmMessage)
	{
		super(prmMessage);
	}

}
