package com.ixdaria.outlook;

/**
 * The kinds of folder cache, with the number of folder listings each holds.
 */
public enum CacheType
{
	/**
	 * The OUTLOOK cache holds 8 folder listings.
	 */
	OUTLOOK(8);

	private final int size;

	CacheType(int size)
	{
		this.size = size;
	}

	public int getSize()
	{
		return size;
	}
}
