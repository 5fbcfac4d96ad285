package com.ixdaria.event;

import java.util.EventListener;

/**
 * Listener of a backup component's events (progress, events, job log, system log): subclasses
 * override only the calls they handle.
 */
public abstract class AbstractEventListener implements EventListener
{
	/**
	 * Every call defaults to doing nothing, so unhandled events are dropped without error.
	 */
	public void onProgress(JobEvent evt) {}

	public void onEvent(JobEvent evt) {}

	public void onRawEvent(JobEvent evt) {}

	public void onJobLog(JobEvent evt) {}

	public void onJobWarning(JobEvent evt) {}

	public void onJobError(JobEvent evt) {}

	public void onSystemInfo(JobEvent evt) {}

	public void onSystemError(JobEvent evt) {}
}
