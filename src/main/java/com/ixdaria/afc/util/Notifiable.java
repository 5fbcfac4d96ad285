package com.ixdaria.afc.util;

/** A task that wakes the thread waiting on it when it is done (each form names it its own way). */
public interface Notifiable
{
	/**
	 * Each default calls the other, so an implementation must override at least one of them.
	 */
	default void notifyWaiter()
	{
		wakeUp();
	}

	default void wakeUp()
	{
		notifyWaiter();
	}
}
