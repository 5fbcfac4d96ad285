/*
 * Defers one call to the getFolder overload that takes a recursive flag, and returns the service's
 * Folder. A separate boolean goes to the base-class constructor rather than to the service, and
 * IOFailure propagates through execute and invoke.
 */
package com.ixdaria.sharepoint;

import java.util.List;

class ResolveFlagTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final List filters;
	final boolean recursive;
	final CallContext context;

	ResolveFlagTask(final SharePointService outer, final boolean flag, final String path, final String name, final List filters, final boolean recursive, final CallContext context)
	{
		// The flag goes only to the AbstractCallable constructor. It is neither kept in a field
		// nor passed to getFolder, which receives the separate recursive field.
		super(flag);
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filters = filters;
		this.recursive = recursive;
		this.context = context;
	}

	public Folder execute() throws IOFailure
	{
		return outer.service.getFolder(path, name, filters, recursive, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
