/*
 * Holds a path, a name, a filter list and a context, and in execute passes them to the service's
 * getFolder, the overload without a recursive flag. The Folder it returns is the result, and
 * IOFailure propagates through execute and invoke.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class ResolveTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final List filters;
	final CallContext context;

	ResolveTask(final SharePointService outer, final String path, final String name, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filters = filters;
		this.context = context;
	}

	public Folder execute() throws IOFailure
	{
		return outer.service.getFolder(path, name, filters, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
