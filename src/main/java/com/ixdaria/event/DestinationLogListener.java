/*
 * Turns log callbacks into log events on the owner's eventSource, using each event's toString() as
 * the message text. Every callback does nothing while eventSource is null. Error, warning and info
 * map to the matching level, status and message log as info, and reports go to the backup log.
 */
package com.ixdaria.event;

/**
 * Central logging proxy
 */

class DestinationLogListener extends AbstractLogListener
{
	final FileDestinationBackupJob owner;

	DestinationLogListener(FileDestinationBackupJob f_Owner)
	{
		owner = f_Owner;
	}

	@Override
	public void onError(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogErrorEvent(evt.toString());
		}
	}

	@Override
	public void onWarning(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogWarnEvent(evt.toString());
		}
	}

	@Override
	public void onInfo(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogEvent(evt.toString());
		}
	}

	@Override
	public void onLevel(JobEvent evt)
	{
		if (owner.eventSource == null)
		{
			return;
		}

		// The cast assumes every level callback carries a LevelEvent. "WARN" and "ERROR" are
		// matched exactly and case-sensitively, so any other level, including null, logs as info.
		LevelEvent l_Event = (LevelEvent) evt;
		if ("WARN".equals(l_Event.getLevel()))
		{
			owner.eventSource.fireLogWarnEvent(evt.toString());
		}
		else if ("ERROR".equals(l_Event.getLevel()))
		{
			owner.eventSource.fireLogErrorEvent(evt.toString());
		}
		else
		{
			owner.eventSource.fireLogEvent(evt.toString());
		}
	}

	@Override
	public void onStatus(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogEvent(evt.toString());
		}
	}

	@Override
	public void onReport(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			NameValue l_Result = new NameValue();
			l_Result.key = evt.toString();
			l_Result.text = "";
			l_Result.code = -1;
			owner.eventSource.fireLogBackupEvent(l_Result);
		}
	}

	@Override
	public void onMessage(JobEvent evt)
	{
		if (owner.eventSource != null)
		{
			owner.eventSource.fireLogEvent(evt.toString());
		}
	}
}
