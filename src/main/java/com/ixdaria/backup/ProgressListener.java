package com.ixdaria.backup;

import com.ixdaria.event.JobEvent;

import java.util.EventListener;

/**
 * Hears the state changes of a backup job.
 */
public interface ProgressListener extends EventListener
{
	void onPaused(JobEvent event);

	void onResumed(JobEvent event);

	void onProgress(JobEvent event);

	void onCompleted(JobEvent event);

	void onFailed(JobEvent event);

	void onCancelled(JobEvent event);

	void onStopped(JobEvent event);
}
