package com.ixdaria.backup;

import java.util.EventListener;

/**
 * An object listeners register with to receive its DeltaEvents.
 */
public interface DeltaEventSource
{
	public void addListener(EventListener listener);

	public void removeListener(EventListener listener);
}
