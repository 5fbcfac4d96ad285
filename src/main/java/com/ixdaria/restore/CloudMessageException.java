/*
 * Cloud exception carrying only a message, with no underlying cause.
 */
package com.ixdaria.restore;

public class CloudMessageException extends CloudException2
{
	public CloudMessageException(String p_prmMessage)
	{
		super(p_prmMessage);
	}

}
