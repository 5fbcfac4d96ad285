package com.ixdaria.afc.vssdatabase;

import com.ixdaria.event.JobEvent;

import java.util.EventListener;

/**
 * A listener of an {@link EventNotifier}: each message arrives at the method of its level. The
 * methods do nothing; a listener overrides the levels it wants.
 */
public abstract class VssEventAdapter implements EventListener
{
	/**
	 * Left empty so that a subclass overrides only the levels it handles; messages at the other
	 * levels are dropped.
	 */
	public void onInfo(JobEvent event)
	{
	}

	public void onWarning(JobEvent event)
	{
	}

	public void onError(JobEvent event)
	{
	}

	public void onDebug(JobEvent event)
	{
	}
}
