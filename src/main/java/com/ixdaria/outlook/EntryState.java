package com.ixdaria.outlook;

/**
 * State of an entry in a listing: as it was, newly created, or deleted (a delta listing reports
 * deletions too).
 */
public enum EntryState
{
	/**
	 * DELETED entries are listed too, so users must check the state first.
	 */
	NORMAL, CREATED, DELETED
}
