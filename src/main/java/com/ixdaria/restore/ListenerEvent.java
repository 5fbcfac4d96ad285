package com.ixdaria.restore;

import java.util.EventObject;

/**
 * An event a dispatcher hands to its listeners: the object that fired it and the value it fired.
 */
public class ListenerEvent extends EventObject
{
	private final Object data;

	/**
	 * Data may be null, but source may not: EventObject throws IllegalArgumentException on a null
	 * source.
	 */
	public ListenerEvent(Object source, Object data)
	{
		super(source);
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
