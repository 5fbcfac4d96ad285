package com.ixdaria.restore;

/**
 * Provides interface to write restore log.
 */
public abstract class RestoreLogger2
{
	/**
	 * Logs an error.
	 *
	 * @param error
	 * 		Exception to be logged.
	 */
	public abstract void logError(Throwable error);

	/**
	 * Logs a message.
	 *
	 * @param txt
	 * 		Text of the message.
	 */
	public abstract void logInfo(String txt);

	/**
	 * Logs a debugging message.
	 *
	 * @param msg
	 * 		Message to be logged.
	 */
	public abstract void logDebug(String msg);

	/**
	 * Logs supplied entry.
	 *
	 * @param icon
	 * 		First part of the entry.
	 * @param txt
	 * 		Message to be logged.
	 */
	public abstract void logEntry(String icon, String txt);

	/**
	 * Returns the availability flag.
	 *
	 * @return the availability flag.
	 */
	public abstract boolean isAvailable();

	/**
	 * Returns debug mode flag.<br/>
	 *
	 * @return True if debug mode is enabled; otherwise false.
	 */
	public abstract boolean isDebugOn();
}
