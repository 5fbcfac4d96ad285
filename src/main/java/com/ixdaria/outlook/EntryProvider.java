package com.ixdaria.outlook;

/**
 * An entry that hands out copies of itself, so that what a listing or a cache holds is never
 * changed by its users.
 */
public interface EntryProvider extends Entry
{
	Entry asEntry();

	default Entry copyAsEntry()
	{
		// No further copy is made here, so asEntry itself must return a copy.
		return asEntry();
	}
}
