package com.ixdaria.outlook;

import com.ixdaria.afc.util.ExceptionUtil;

/**
 * Looks for an exception of a type in a failure's cause chain.
 */
public class ErrorUtil
{
	public static Throwable findCause(Throwable t, Class type)
	{
		return ExceptionUtil.findCause(t, type);
	}

	/**
	 * False for a null failure, without searching; true when the chain holds the type.
	 */
	public static boolean hasCause(Throwable t, Class type)
	{
		return t != null && ExceptionUtil.findCause(t, type) != null;
	}
}
