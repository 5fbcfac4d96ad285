/*
 * Stores a path, a name and a context and, when executed, passes them to the service's
 * getFileStream without an offset. IOFailure propagates through execute and invoke.
 */
package com.ixdaria.sharepoint;

import java.io.InputStream;

class OpenStreamTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final CallContext context;

	OpenStreamTask(final SharePointService outer, final String path, final String name, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.context = context;
	}

	/**
	 * The returned stream is handed over unread and unclosed; whoever receives it must close it.
	 */
	public InputStream execute() throws IOFailure
	{
		return outer.service.getFileStream(path, name, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
