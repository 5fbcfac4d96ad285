package com.ixdaria.backup;

/**
 * The backup server answered a client command with an error. Unchecked: the commands' methods
 * (getProfile, setProfile, logActivity) pass it on without declaring it.
 */
public class CbfCmdException extends RuntimeException
{
	/**
	 * Carries only a message; send prefixes connection failures with the command class and method.
	 */
	public CbfCmdException(String sMsg)
	{
		super(sMsg);
	}
}
