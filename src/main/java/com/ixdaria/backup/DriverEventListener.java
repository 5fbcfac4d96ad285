package com.ixdaria.backup;

import java.util.EventListener;

/**
 * Receives the messages of the change block tracking driver.
 */
public interface DriverEventListener extends EventListener
{
	/**
	 * Called on the thread that fires, once for each listener registered at that moment.
	 */
	void onDriverEvent(String message);
}
