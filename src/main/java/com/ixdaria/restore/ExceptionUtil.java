package com.ixdaria.restore;

/**
 * Finds the cause of a kind in an error's chain (com.ixdaria.afc.util.ExceptionUtil for one kind).
 */
public class ExceptionUtil extends com.ixdaria.afc.util.ExceptionUtil
{
	/** The first cause (the error itself included) of one of the kinds; null when none is. */
	public static Throwable findCause(Throwable t, Class[] kinds)
	{
		// The search itself is done by CloudManager.findCause.
		return CloudManager.findCause(t, kinds);
	}
}
