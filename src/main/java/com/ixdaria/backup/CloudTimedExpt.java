/*
 * Extends TimedException and can also hand a timeout value to its parent.
 */
package com.ixdaria.backup;

public class CloudTimedExpt
	extends com.ixdaria.afc.util.TimedException
{
	public CloudTimedExpt(String msg, Throwable t)
	{
		super(msg, t);
	}

	public CloudTimedExpt(String msg, Throwable t, long timeout)
	{
		super(msg, t, timeout);
	}
}
