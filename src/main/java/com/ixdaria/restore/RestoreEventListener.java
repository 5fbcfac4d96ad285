package com.ixdaria.restore;

/**
 * Receives a restore's events: progress, time, size, rate, errors and messages.
 */
public interface RestoreEventListener extends java.util.EventListener
{
	void onProgress(int progress);

	void onTime(ElapsedInfo elapsed);

	void onRestoredSize(long size);

	void onRate(RateInfo rate);

	/**
	 * Errors arrive here. Warnings, debug lines and report lines all come through onMessage.
	 */
	void onError(String message);

	void onMessage(String message);

	/**
	 * The progress of one item (its id and path), in percent; -1: not known.
	 */
	default void onItemProgress(String id, String path, int progress)
	{
	}
}
