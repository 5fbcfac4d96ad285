package com.ixdaria.event;

import java.util.EventListener;

/**
 * Receives the log of a backup component (e.g. a retention run).
 */
public interface LogListener extends EventListener
{
	/**
	 * Each method takes the event of one kind of log entry, the kind its name gives.
	 */
	void onError(JobEvent evt);

	void onWarning(JobEvent evt);

	void onInfo(JobEvent evt);

	void onLevel(JobEvent evt);

	void onStatus(JobEvent evt);

	void onReport(JobEvent evt);

	void onMessage(JobEvent evt);
}
