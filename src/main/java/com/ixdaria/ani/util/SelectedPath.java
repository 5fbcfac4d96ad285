package com.ixdaria.ani.util;

/**
 * An item of a backup set's source tree named by its path (names joined by "\"), e.g. an Oracle
 * tablespace "Oracle Database Server\USERS"; it is selected as its path is.
 */
public class SelectedPath extends PathSelection
{
	/**
	 * Adds nothing to PathSelection; the path is the key as given.
	 */
	public SelectedPath(String path)
	{
		super(path);
	}
}
