/*
 * Relays events from a backup task to the owning job. Progress values set the owner's progress
 * percent, and every other callback passes the same event to the matching fire method of the
 * owner's eventSource. Each relay is skipped while eventSource is null, so events that arrive with
 * no view attached are dropped.
 */
package com.ixdaria.event;

/**
 * Forward events from backup component to currently registered view
 */

class DestinationEventListener extends AbstractEventListener
{
	final FileDestinationBackupJob owner;

	DestinationEventListener(FileDestinationBackupJob f_Owner)
	{
		owner = f_Owner;
	}

	@Override
	public void onProgress(JobEvent evt)
	{
		// The event value must be an Integer, or this cast throws ClassCastException. Unlike the
		// other callbacks, progress does not depend on eventSource.
		owner.progress.setPercent(((Integer) evt.getValue()).intValue());
	}

	@Override
	public void onEvent(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireEvent(evt);
		}
	}

	@Override
	public void onRawEvent(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireRawEvent(evt);
		}
	}

	@Override
	public void onJobLog(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogEvent(evt);
		}
	}

	@Override
	public void onJobWarning(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogWarnEvent(evt);
		}
	}

	@Override
	public void onJobError(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogErrorEvent(evt);
		}
	}

	@Override
	public void onSystemInfo(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireSystemInfoEvent(evt);
		}
	}

	@Override
	public void onSystemError(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireSystemErrorEvent(evt);
		}
	}
}
