/*
 * Base for the logging and status hooks that restore handlers and adapters implement; every hook
 * is abstract and carries no behavior here.
 */
package com.ixdaria.restore;

public abstract class TaskLogger
{
	public abstract void logError(Throwable ex_);

	public abstract void logInfo(String msg_);

	public abstract void logDebug(String msg_);

	public abstract void logPair(String key_, String value_);

	public abstract boolean isStopped();

	public abstract boolean hasFailed();
}
