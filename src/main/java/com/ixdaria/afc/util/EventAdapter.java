package com.ixdaria.afc.util;

import com.ixdaria.backup.DeltaEvent;

/** EventAdapter.java <p>This class provides a no-op implementation of the UtilEventListener interface so that sub-classes can override only the events of interest.
 * <p>
 */
public abstract class EventAdapter implements UtilEventListener
{
	/** Invoked when a DeltaEvent occurs. Event filtering and processing can be handled by the application.
	 * <p>
	 * In sub-classes, only the events of interest need to be handled.
	 */
	@Override
	public void onEvent( DeltaEvent event )
	{
	}
}
