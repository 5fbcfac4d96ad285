/*
 * Unchecked wrapper that carries a cloud failure message together with its cause.
 */
package com.ixdaria.restore;

public class CloudRuntimeException extends RuntimeException
{
	public CloudRuntimeException(String p_prmMessage, Throwable p_prmNested)
	{
		super(p_prmMessage, p_prmNested);
	}

}
