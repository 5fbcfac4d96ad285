/*
 * Allows an updateFileContent call to run more than once. Each execute rewinds the held
 * ByteArrayInputStream, then passes the path, name, ItemKey options, ChunkType, digest string,
 * long size, tag and context to the service, returning nothing.
 */
package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;

class ReplayWriteTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final ByteArrayInputStream stream;
	final String path;
	final String name;
	final ItemKey options;
	final ChunkType metadata;
	final String digest;
	/**
	 * A long, so sizes beyond the int range reach the service unchanged.
	 */
	final long size;
	final String tag;
	final CallContext context;

	ReplayWriteTask(final SharePointService outer, final ByteArrayInputStream stream, final String path, final String name, final ItemKey options, final ChunkType metadata, final String digest, final long size, final String tag, final CallContext context)
	{
		this.outer = outer;
		this.stream = stream;
		this.path = path;
		this.name = name;
		this.options = options;
		this.metadata = metadata;
		this.digest = digest;
		this.size = size;
		this.tag = tag;
		this.context = context;
	}

	/**
	 * The reset goes to the last mark, which is zero unless mark was called, and cannot fail. Any
	 * IOFailure therefore comes from the service call.
	 */
	public Void execute() throws IOFailure
	{
		// Rewind so that a retried call sends the same content again
		stream.reset();
		outer.service.updateFileContent(path, name, options, metadata, digest, size, tag, context);
		return null;
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
