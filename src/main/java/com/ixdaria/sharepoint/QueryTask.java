/*
 * Defers one call to the service's createFile with a path, a name, a recursive flag, a filter list
 * and a context. The QueryResult that comes back is returned, and no checked exception is
 * declared.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class QueryTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final boolean recursive;
	/**
	 * Stored by reference and read when execute runs, after construction.
	 */
	final List filters;
	final CallContext context;

	QueryTask(final SharePointService outer, final String path, final String name, final boolean recursive, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.recursive = recursive;
		this.filters = filters;
		this.context = context;
	}

	public QueryResult execute()
	{
		return outer.service.createFile(path, name, recursive, filters, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
