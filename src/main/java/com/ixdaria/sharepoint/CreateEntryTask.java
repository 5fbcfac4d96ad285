/*
 * Captures the arguments for one call to the service's getListItem and performs it in execute,
 * returning the service's EntryReference. The attributes list is stored by reference, so later
 * changes by the caller are seen when the call runs.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class CreateEntryTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final int flags;
	final List attributes;
	final CallContext context;

	CreateEntryTask(final SharePointService outer, final String path, final String name, final int flags, final List attributes, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.flags = flags;
		this.attributes = attributes;
		this.context = context;
	}

	public EntryReference execute()
	{
		return outer.service.getListItem(path, name, flags, attributes, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
