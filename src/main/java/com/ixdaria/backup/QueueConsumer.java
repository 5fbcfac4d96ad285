package com.ixdaria.backup;

/**
 * Takes the entries of a backup queue one at a time; woken when the entry it handed on is done.
 */
public interface QueueConsumer
{
	/**
	 * Called when the entry handed on is done, so the consumer can take the next one.
	 */
	void wakeUp();
}
