package com.ixdaria.outlook;

/**
 * One store of a source's store index: its key, and its name (e.g. a file's head revision).
 */
public class StoreInfo
{
	/**
	 * StoreIndex files this store under this key. Adding another store with the same key replaces
	 * this one.
	 */
	private final String key;
	private final String name;

	public StoreInfo(String key, String name)
	{
		this.key = key;
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}
}
