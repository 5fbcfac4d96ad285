/*
 * Lets callers report messages and errors and ask whether work is still running.
 */
package com.ixdaria.afc.microsoft;

public interface MapiCallback
{

	public boolean isRunning();

	public void onMessage(String message);

	public void onError(String errorMessage);
}
