/*
 * Stores a name, a list and a context, and in execute passes them to the service's getLists. The
 * List that call returns is the result.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class ListRecordsTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String name;
	final List items;
	final CallContext context;

	ListRecordsTask(final SharePointService outer, final String name, final List items, final CallContext context)
	{
		this.outer = outer;
		this.name = name;
		this.items = items;
		this.context = context;
	}

	public List execute()
	{
		return outer.service.getLists(name, items, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
