/*
 * Defers one call to the service's getFileStream with a path, a name, an int offset and a context.
 * The InputStream that comes back is returned unread, and IOFailure propagates through execute and
 * invoke.
 */
package com.ixdaria.sharepoint;

import java.io.InputStream;

class OpenStreamAtTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final int offset;
	final CallContext context;

	OpenStreamAtTask(final SharePointService outer, final String path, final String name, final int offset, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.offset = offset;
		this.context = context;
	}

	/**
	 * The stream is neither read nor closed here, so closing it is the caller's responsibility.
	 */
	public InputStream execute() throws IOFailure
	{
		return outer.service.getFileStream(path, name, offset, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
