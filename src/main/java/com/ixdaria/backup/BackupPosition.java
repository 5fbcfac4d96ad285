package com.ixdaria.backup;

/**
 * Which version of a file a search takes: the first (the full copy) or the last.
 */
public final class BackupPosition
{
	public static final SearchMode FIRST = SearchMode.FIRST;
	public static final SearchMode LAST = SearchMode.LAST;

	/**
	 * Only holds the two constants. It is never instantiated.
	 */
	private BackupPosition()
	{
	}
}
