package com.ixdaria.backup;

/**
 * A cursor over the index entries of a path, oldest first; close it when done.
 */
public interface EntryCursor extends CursorIterator
{
	/**
	 * The next entry, typed. Like next(), it needs hasNext() to be true first.
	 */
	BackupFileEntry nextEntry();
}
