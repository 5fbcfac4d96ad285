package com.ixdaria.backup;

/**
 * How often a failed transfer is tried again (system property
 * com.ixdaria.backup.RetryConfig.maxRetries, default 3).
 */
public final class RetryConfig
{
	/**
	 * Read once at class load; a missing or non-numeric property gives 3.
	 */
	public static final int MAX_RETRIES = Integer.getInteger("com.ixdaria.backup.RetryConfig.maxRetries", 3);

	private RetryConfig()
	{
	}
}
