/*
 * Extends UtilException and is built from a message and a cause.
 */
package com.ixdaria.backup;

public class CloudUtilExpt
	extends com.ixdaria.afc.util.UtilException
{
	public CloudUtilExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
