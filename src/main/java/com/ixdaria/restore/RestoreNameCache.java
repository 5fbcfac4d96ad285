package com.ixdaria.restore;

/**
 * Caches file names by id in a temporary table.
 */
class RestoreNameCache
{
	private TempTable names;

	final RestoreHandler manager;

	/**
	 * Initializes an empty cache.
	 */
	RestoreNameCache(RestoreHandler manager)
	{
		this.manager = manager;
		this.names = new TempTable(manager.session.getTempDir(), CacheEntry.class, true, 0);
	}

	/**
	 * Returns the name entry for the specified identifier.
	 *
	 * @param key
	 * 		  The name identifier.
	 * @return String containing the name for the specified entry; null if the name
	 * 		   is not found.
	 */
	public String getName(long key)
	{
		// Lookup uses a key-only entry, since entries compare by id alone.
		CacheEntry n = (CacheEntry)names.find(new CacheEntry(key));
		return (n != null) ? n.name : null;
	}

	/**
	 * Puts the specified name entry in the cache unless one is already present.
	 *
	 * @param key
	 * 		  The name identifier.
	 * @param value
	 * 		  The name entry.
	 * @return The cached name if present; otherwise the supplied name.
	 */
	public String putName(long key, String value)
	{
		// The first name stored for a key wins; later puts return the existing name.
		String currentValue = getName(key);

		if (currentValue != null) return currentValue;
		else
		{
			names.insert(new CacheEntry(key, value));
			return value;
		}
	}

	/**
	 * Closes the underlying table.
	 */
	public void clear()
	{
		// Closes the table instead of emptying it, so the cache must not be used afterward.
		this.names.close();
	}
}
