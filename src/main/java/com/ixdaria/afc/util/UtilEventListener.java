package com.ixdaria.afc.util;

import com.ixdaria.backup.DeltaEvent;

import java.util.EventListener;

/** UtilEventListener.java <p>This provides an interface for the listener of DeltaEvents. */
public interface UtilEventListener extends EventListener
{
	/** Called when an event is received */
	public void onEvent( DeltaEvent event );
}
