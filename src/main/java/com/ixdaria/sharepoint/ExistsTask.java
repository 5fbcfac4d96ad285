/*
 * Stores a path, a name and a context, and in execute passes them to the service's checkOut. The
 * Boolean from that call is returned as is.
 */
package com.ixdaria.sharepoint;

class ExistsTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final CallContext context;

	ExistsTask(final SharePointService outer, final String path, final String name, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.context = context;
	}

	public Boolean execute()
	{
		return outer.service.checkOut(path, name, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
