package com.ixdaria.backup;

/**
 * The task a storage transfer runs for: whether it was cancelled, and where its warnings go.
 */
public interface Logger
{
	boolean isCancelled();

	void logWarn(String message);
}
