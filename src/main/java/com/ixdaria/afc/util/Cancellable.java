package com.ixdaria.afc.util;

/**
 * A running piece of work that can be asked to stop.
 */
public interface Cancellable
{
	void cancel();
}
