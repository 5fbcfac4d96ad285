package com.ixdaria.restore;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The listener registry of the cloud storage classes: the same lock and list, which their
 * dispatchers name lock and listenerList (or listeners); debug messages go to the console when
 * debugging is on.
 */
public class Dispatcher extends ListenerRegistry
{
	/**
	 * The registry's own lock and list objects, under the names the subclasses use.
	 */
	protected final ReentrantLock lock = listenerLock;

	protected final List listenerList = listeners;

	protected boolean debugEnabled;

	public void fireDebug(Object message)
	{
		// Prints whatever debugEnabled holds; the flag is not read here.
		System.out.println(message);
	}

	public void logInfo(String message)
	{
		System.out.println("[INFO] " + message);
	}

	public void logWarning(String message)
	{
		System.out.println("[WARN] " + message);
	}

	public void logError(String message)
	{
		// Errors go to standard error; the other levels go to standard output.
		System.err.println("[ERROR] " + message);
	}
}
