package com.ixdaria.backup;

import java.util.EventObject;

/**
 * An event sent by a delta builder or an event dispatcher; it carries the information object
 * passed to the fire method (progress arguments, the listener, the error ...).
 */
public class DeltaEvent extends EventObject
{
	private final Object info;

	public DeltaEvent(Object source, Object info)
	{
		super(source);
		// The info object is passed on unchanged; its type depends on the event fired.
		this.info = info;
	}

	public Object getInfo()
	{
		return info;
	}
}
