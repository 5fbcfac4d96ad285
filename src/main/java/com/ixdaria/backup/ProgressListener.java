package com.ixdaria.backup;

import com.ixdaria.event.JobEvent;

import java.util.EventListener;

/**
 * Hears the state changes of a backup job; percent is the progress of the file being written
 * (-1 for an entry without data), set before the listener is handed to the job's event log.
 */
public abstract class ProgressListener implements EventListener
{
	/**
	 * Public and mutable. -1 marks an entry without data, so check for it before showing a
	 * percentage.
	 */
	public int percent;

	public abstract void onPaused(JobEvent event);

	public abstract void onResumed(JobEvent event);

	public abstract void onProgress(JobEvent event);

	public abstract void onCompleted(JobEvent event);

	public abstract void onFailed(JobEvent event);

	public abstract void onCancelled(JobEvent event);

	public abstract void onStopped(JobEvent event);
}
