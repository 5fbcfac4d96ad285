/*
 * Renders a throwable as its full stack trace text through DebugLog.
 */
package com.ixdaria.restore;

public class ThrowableFormatter
{
	public static String format(Throwable throwable)
	{
		return DebugLog.getStackTraceString(throwable);
	}
}
