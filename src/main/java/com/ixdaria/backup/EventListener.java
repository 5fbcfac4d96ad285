package com.ixdaria.backup;

/**
 * Receives the log events of an index store, one method per level.
 */
public interface EventListener
{
	/**
	 * There is one method per level, so a listener implements all seven or extends
	 * EventListenerAdapter.
	 */
	void onDebug(LogEvent e);

	void onTrace(LogEvent e);

	void onInfo(LogEvent e);

	void onWarn(LogEvent e);

	void onError(LogEvent e);

	void onNotice(LogEvent e);

	void onSevere(LogEvent e);
}
