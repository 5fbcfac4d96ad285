package com.ixdaria.outlook;

import java.util.HashMap;

/**
 * A map of a manager's users, groups or sites by their key (principal name, group id); keys match
 * whatever their case, as the service's do.
 */
public class MailboxKeyMap extends HashMap
{
	private final Object owner;

	public MailboxKeyMap(Object owner)
	{
		this.owner = owner;
	}

	private static Object key(Object key)
	{
		return key instanceof String ? ((String) key).toLowerCase() : key;
	}

	@Override
	public Object get(Object key)
	{
		return super.get(key(key));
	}

	@Override
	public Object put(Object key, Object value)
	{
		return super.put(key(key), value);
	}

	@Override
	public boolean containsKey(Object key)
	{
		return super.containsKey(key(key));
	}

	@Override
	public Object remove(Object key)
	{
		return super.remove(key(key));
	}
}
