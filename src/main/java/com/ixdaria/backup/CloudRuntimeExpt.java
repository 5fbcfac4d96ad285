/*
 * Extends UtilRuntimeException and is built from a message, with or without a cause.
 */
package com.ixdaria.backup;

public class CloudRuntimeExpt
	extends com.ixdaria.afc.util.UtilRuntimeException
{
	public CloudRuntimeExpt(String msg)
	{
		super(msg);
	}
	
	public CloudRuntimeExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
