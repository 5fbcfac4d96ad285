/*
 * Holds a path, a name and a context, and in execute passes them to the service's deleteFile. It
 * returns nothing, directly or through invoke.
 */
package com.ixdaria.sharepoint;

class DeleteTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final CallContext context;

	DeleteTask(final SharePointService outer, final String path, final String name, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.context = context;
	}

	/**
	 * Always returns null, since Void has no instances.
	 */
	public Void execute()
	{
		outer.service.deleteFile(path, name, context);
		return null;
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
