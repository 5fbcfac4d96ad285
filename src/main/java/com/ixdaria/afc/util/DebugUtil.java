package com.ixdaria.afc.util;

/**
 * Prefixes for debug lines written to System.out.
 */
public class DebugUtil
{
	/** The current time and thread, e.g. "[2024/01/31 13:05:00][main]". */
	public static String getPrefix()
	{
		// The thread name tells apart lines written by parallel jobs.
		return DateUtil.getTimestamp() + "[" + Thread.currentThread().getName() + "]";
	}

	/** See getPrefix. */
	public static String getLogPrefix()
	{
		return getPrefix();
	}
}
