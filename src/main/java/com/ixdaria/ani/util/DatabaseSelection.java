package com.ixdaria.ani.util;

/**
 * A mailbox database (or a mailbox, by its name) as a backup set's selection names it.
 */
public class DatabaseSelection extends SelectionKey
{
	/**
	 * The name is the key as given; nothing is normalized.
	 */
	public DatabaseSelection(String name)
	{
		super(name);
	}
}
