/*
 * Holds the arguments for one call to the service's moveViewField and makes that call in execute.
 * The three strings after the path, the int mode and the context are forwarded in constructor
 * order, and the service's Boolean is the result.
 */
package com.ixdaria.sharepoint;

class CheckFlagTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final String value;
	final String extra;
	final int mode;
	final CallContext context;

	CheckFlagTask(final SharePointService outer, final String path, final String name, final String value, final String extra, final int mode, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.value = value;
		this.extra = extra;
		this.mode = mode;
		this.context = context;
	}

	/**
	 * The Boolean comes straight from the service, so a null answer reaches the caller unchanged.
	 */
	public Boolean execute()
	{
		return outer.service.moveViewField(path, name, value, extra, mode, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
