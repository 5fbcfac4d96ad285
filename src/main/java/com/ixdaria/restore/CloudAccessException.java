/*
 * Remote-access failure built from a message, a cause whose own message it reuses, or both; every
 * constructor hands straight to CloudRemoteException.
 */
package com.ixdaria.restore;

/**
 * Remote exception carrying a message and a cause.
 */
public class CloudAccessException extends CloudRemoteException
{

	public CloudAccessException(String p_prmMessage)
	{
		super(p_prmMessage);
	}

	public CloudAccessException(Throwable p_prmNested)
	{
		super(p_prmNested.getMessage(), p_prmNested);
	}

	public CloudAccessException(String p_prmMessage, Throwable p_prmNested)
	{
		super(p_prmMessage, p_prmNested);
	}

}
