/*
 * Holds a path, a name, a value string and a context, and in execute passes them to the service's
 * deleteFileVersion. The Boolean from that call is the task's result.
 */
package com.ixdaria.sharepoint;

class ProbeTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final String value;
	final CallContext context;

	ProbeTask(final SharePointService outer, final String path, final String name, final String value, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.value = value;
		this.context = context;
	}

	public Boolean execute()
	{
		return outer.service.deleteFileVersion(path, name, value, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
