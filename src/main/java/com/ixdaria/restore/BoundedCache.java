package com.ixdaria.restore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of compiled regex patterns, holding at most 10 entries
 */
final class BoundedCache extends LinkedHashMap
{
	/**
	 * This limit relies on the insertion order of LinkedHashMap. Once an eleventh pattern is
	 * added, the oldest one is dropped.
	 */
	@Override
	protected boolean removeEldestEntry( final Map.Entry eldest )
	{
		return size() > 10;
	}
}
