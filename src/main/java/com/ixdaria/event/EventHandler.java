package com.ixdaria.event;

import java.util.EventListener;

/**
 * Receives the general log levels of an event source ({@link GeneralEvent}).
 */
public interface EventHandler extends EventListener
{
	/**
	 * BackupJob adds this to the event source only if it is also an ExtendedEventListener.
	 */
	void onDebug(JobEvent e);

	void onHideInfo(JobEvent e);

	void onInfo(JobEvent e);

	void onWarn(JobEvent e);

	void onError(JobEvent e);

	void onSystemInfo(JobEvent e);

	void onSystemError(JobEvent e);
}
