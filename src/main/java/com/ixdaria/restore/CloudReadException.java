/*
 * Cloud read failure that carries a message and the underlying cause.
 */
package com.ixdaria.restore;

public class CloudReadException extends CloudException2
{
	public CloudReadException(String p_prmMessage, Throwable p_prmNested)
	{
		super(p_prmMessage, p_prmNested);
	}

}
