/*
 * Defers one call to the service's getViews, passing the stored path, name, filter list and
 * context. The List it returns is handed back without being copied.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class ListEntriesTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	/**
	 * Kept by reference, so the contents seen by the service are whatever the list holds when
	 * execute runs.
	 */
	final List filters;
	final CallContext context;

	ListEntriesTask(final SharePointService outer, final String path, final String name, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filters = filters;
		this.context = context;
	}

	public List execute()
	{
		return outer.service.getViews(path, name, filters, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
