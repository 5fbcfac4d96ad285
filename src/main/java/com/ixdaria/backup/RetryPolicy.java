package com.ixdaria.backup;

/** How often a failed write to the destination is tried again. */
public class RetryPolicy
{
	/**
	 * Not final, so it can change at run time; its property differs from RetryConfig's.
	 */
	public static int maxRetries = Integer.getInteger("com.ixdaria.backup.maxRetries", 3);
}
