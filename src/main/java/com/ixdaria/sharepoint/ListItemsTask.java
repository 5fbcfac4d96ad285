/*
 * Defers one call to the service's getFiles with a path, a name, a filter list and a context. The
 * service's List is returned as the task's result.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class ListItemsTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	/**
	 * Held by reference; changes the caller makes after construction are visible to the later
	 * call.
	 */
	final List filters;
	final CallContext context;

	ListItemsTask(final SharePointService outer, final String path, final String name, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filters = filters;
		this.context = context;
	}

	public List execute()
	{
		return outer.service.getFiles(path, name, filters, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
