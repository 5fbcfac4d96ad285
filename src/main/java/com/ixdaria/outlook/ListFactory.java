package com.ixdaria.outlook;

/**
 * Makes the collections that listings gather their entries in.
 */
public class ListFactory
{
	public ListOptions create(Class entryClass, int capacity)
	{
		// Each call returns a new, empty collection.
		return new ListOptions(entryClass, capacity);
	}
}
