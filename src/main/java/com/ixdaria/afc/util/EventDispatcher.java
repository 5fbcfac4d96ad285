package com.ixdaria.afc.util;

import com.ixdaria.ani.util.UtilEvent;
import com.ixdaria.backup.DeltaEvent;
import com.ixdaria.backup.DeltaEventSource;

import java.util.EventListener;
import java.util.LinkedList;

/** <p>This is the facility for an object to implement the UtilEvent interface to support event dispatching and sending.
 * 
 */
public class EventDispatcher implements UtilEvent, DeltaEventSource
{
	private LinkedList listeners = new LinkedList();

	public synchronized void fireEvent( Object event )
	{
		DeltaEvent de = new DeltaEvent( this, event );
		// Listeners are copied to an array first, so a listener can add or remove listeners during
		// dispatch. Each listener must implement UtilEventListener or a ClassCastException is
		// thrown.
		Object[] listenerArray = listeners.toArray();
		for ( int i = 0; i < listenerArray.length; i++ )
		{
			( (UtilEventListener)listenerArray[ i ] ).onEvent( de );
		}
	}

	public synchronized void addListener( EventListener listener )
	{
		listeners.add( listener );
	}

	public synchronized void removeListener( EventListener listener )
	{
		listeners.remove( listener );
	}
}
