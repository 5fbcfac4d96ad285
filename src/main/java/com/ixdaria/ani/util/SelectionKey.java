package com.ixdaria.ani.util;

/**
 * The key a backup set's source selection names an item by.
 */
public class SelectionKey
{
	private final String key;

	/**
	 * Stored as given; no equals is defined here, so keys compare by identity.
	 */
	public SelectionKey(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}
}
