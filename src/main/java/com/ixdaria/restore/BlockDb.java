package com.ixdaria.restore;

/**
 * A block database of a restore: the chunk or the cache blocks a restore keeps, handed to the
 * restores of its files.
 */
public interface BlockDb
{
	/** Drops the database's blocks once the restore of its files is over. */
	void remove() throws BlockDbException;
}
