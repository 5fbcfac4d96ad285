package com.ixdaria.backup;

import com.ixdaria.event.JobEvent;

/**
 * A progress listener that does nothing; a listener overrides the changes it wants.
 */
public abstract class ProgressAdapter extends ProgressListener
{
	/**
	 * The class stays abstract, so each listener must be its own subclass even with nothing left
	 * to implement.
	 */
	public void onPaused(JobEvent event)
	{
	}

	public void onResumed(JobEvent event)
	{
	}

	public void onProgress(JobEvent event)
	{
	}

	public void onCompleted(JobEvent event)
	{
	}

	public void onFailed(JobEvent event)
	{
	}

	public void onCancelled(JobEvent event)
	{
	}

	public void onStopped(JobEvent event)
	{
	}
}
