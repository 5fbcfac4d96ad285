package com.ixdaria.ani.util;

/**
 * A mailbox as a backup set's selection names it: by its address.
 */
public class MailboxSelection extends SelectionKey
{
	/**
	 * The address is kept as given, with no case folding.
	 */
	public MailboxSelection(String name)
	{
		super(name);
	}
}
