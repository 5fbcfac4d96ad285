/*
 * Records a path, a name, an int flags value and a context, and in execute passes them to the
 * service's getFileVersion. The ItemInfo it returns is the result.
 */
package com.ixdaria.sharepoint;

class GetItemTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final int flags;
	final CallContext context;

	GetItemTask(final SharePointService outer, final String path, final String name, final int flags, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.flags = flags;
		this.context = context;
	}

	public ItemInfo execute()
	{
		return outer.service.getFileVersion(path, name, flags, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
