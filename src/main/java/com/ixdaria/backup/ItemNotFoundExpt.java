/*
 * CloudManagerException subclass in which only the no-argument constructor supplies a prefixed
 * text; the others pass the message through unchanged.
 */
package com.ixdaria.backup;

public class ItemNotFoundExpt
	extends CloudManagerException
{
	public ItemNotFoundExpt()
	{
		this("[CloudException.ItemNotFoundExpt] No exception messages defined");
	}

	public ItemNotFoundExpt(String msg)
	{
		super(msg);
	}

	public ItemNotFoundExpt(String msg, Throwable t)
	{
		super(msg, t);
	}
}
