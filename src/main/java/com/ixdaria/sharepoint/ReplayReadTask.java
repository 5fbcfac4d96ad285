package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;

/**
 * Callable wrapper for an add from buffered content. The stream is held so that each attempt can
 * reread it from its mark.
 */
class ReplayReadTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final ByteArrayInputStream stream;
	final String path;
	final String name;
	final int mode;
	final String extra;
	final ItemKey options;
	final CallContext context;

	ReplayReadTask(final SharePointService outer, final ByteArrayInputStream stream, final String path, final String name, final int mode, final String extra, final ItemKey options, final CallContext context)
	{
		this.outer = outer;
		this.stream = stream;
		this.path = path;
		this.name = name;
		this.mode = mode;
		this.extra = extra;
		this.options = options;
		this.context = context;
	}

	public ListFieldRef execute() throws IOFailure
	{
		// Rewind so that a retried call sends the same content again
		stream.reset();
		return outer.service.createListItemAttachment(path, name, mode, extra, options, context);
	}

	@Override
	public Object invoke() throws IOFailure
	{
		return execute();
	}
}
