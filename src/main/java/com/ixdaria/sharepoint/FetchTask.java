/*
 * Defers one call to the service's getFile with a path, a name, a filter list and a context. It
 * returns the service's QueryResult, and IOFailure propagates through both execute and invoke.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class FetchTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	/**
	 * Stored by reference; the list is read only when execute runs, not when the task is built.
	 */
	final List filters;
	final CallContext context;

	FetchTask(final SharePointService outer, final String path, final String name, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filters = filters;
		this.context = context;
	}

	public QueryResult execute() throws IOFailure
	{
		return outer.service.getFile(path, name, filters, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
