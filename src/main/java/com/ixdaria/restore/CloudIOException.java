/*
 * Cloud I/O failure that carries a message and the underlying cause.
 */
package com.ixdaria.restore;

public class CloudIOException extends CloudException2
{
	public CloudIOException(String p_prmMessage, Throwable p_prmNested)
	{
		super(p_prmMessage, p_prmNested);
	}

}
