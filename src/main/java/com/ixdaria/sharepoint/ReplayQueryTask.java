/*
 * Allows a createFile call to run more than once. The task holds a ByteArrayInputStream alongside
 * the call's arguments, rewinds it at the start of each execute, then forwards the path, name,
 * ItemKey options, recursive flag, filters and context to the service.
 */
package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;
import java.util.List;

class ReplayQueryTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final ByteArrayInputStream stream;
	final String path;
	final String name;
	final ItemKey options;
	final boolean recursive;
	final List filters;
	final CallContext context;

	ReplayQueryTask(final SharePointService outer, final ByteArrayInputStream stream, final String path, final String name, final ItemKey options, final boolean recursive, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.stream = stream;
		this.path = path;
		this.name = name;
		this.options = options;
		this.recursive = recursive;
		this.filters = filters;
		this.context = context;
	}

	/**
	 * ByteArrayInputStream.reset moves back to the last mark, which is position zero unless mark
	 * was called, and it throws nothing. Only the service call can raise IOFailure here.
	 */
	public QueryResult execute() throws IOFailure
	{
		// Rewind so that a retried call sends the same content again
		stream.reset();
		return outer.service.createFile(path, name, options, recursive, filters, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
