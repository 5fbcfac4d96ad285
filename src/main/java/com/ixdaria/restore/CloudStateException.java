/*
 * State exception for cloud operations, created with a message and, optionally, the cause that led
 * to it.
 */
package com.ixdaria.restore;

import com.ixdaria.event.StateException;

public class CloudStateException extends StateException
{
	public CloudStateException(String p_prmMessage)
	{
		super(p_prmMessage);
	}

	public CloudStateException(String p_prmMessage, Throwable p_prmNestedThrowable)
	{
		super(p_prmMessage, p_prmNestedThrowable);
	}
}
