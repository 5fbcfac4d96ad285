package com.ixdaria.backup;

/**
 * An EventListener that ignores every event; a subclass overrides the levels it wants.
 */
public abstract class EventListenerAdapter implements EventListener
{
	/**
	 * Every method is empty, so events of a level that is not overridden are dropped.
	 */
	public void onDebug(LogEvent e)
	{
	}

	public void onTrace(LogEvent e)
	{
	}

	public void onInfo(LogEvent e)
	{
	}

	public void onWarn(LogEvent e)
	{
	}

	public void onError(LogEvent e)
	{
	}

	public void onNotice(LogEvent e)
	{
	}

	public void onSevere(LogEvent e)
	{
	}
}
