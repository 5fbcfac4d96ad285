/*
 * Stores a path, a name, a target string and a context, and in execute passes them to the
 * service's updateList. It returns nothing.
 */
package com.ixdaria.sharepoint;

class RemoveTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	final String target;
	final CallContext context;

	RemoveTask(final SharePointService outer, final String path, final String name, final String target, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.target = target;
		this.context = context;
	}

	/**
	 * Always returns null, since Void has no instances; failures can surface only as unchecked
	 * exceptions.
	 */
	public Void execute()
	{
		outer.service.updateList(path, name, target, context);
		return null;
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
