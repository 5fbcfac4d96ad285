package com.ixdaria.restore;

import java.util.EventObject;

/**
 * An event of the restore cache: sent by a broadcaster, carrying what happened (for example a
 * CacheException).
 */
public class CacheEvent extends EventObject
{
	private final Object data;

	public CacheEvent(Object source, Object data)
	{
		super(source);
		// The data may be any object, or null; receivers check its type.
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
