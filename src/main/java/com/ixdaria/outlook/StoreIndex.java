package com.ixdaria.outlook;

import java.util.HashMap;
import java.util.Map;

/**
 * The stores a source holds, by key.
 */
public class StoreIndex
{
	private final Map<String, StoreInfo> stores = new HashMap<String, StoreInfo>();

	public synchronized void add(StoreInfo info)
	{
		// A store with the same key replaces the earlier one.
		stores.put(info.getKey(), info);
	}

	/** The store of the key; null when there is none. */
	public synchronized StoreInfo findStore(String key)
	{
		// A null key gives null without a map lookup.
		return key == null ? null : stores.get(key);
	}
}
