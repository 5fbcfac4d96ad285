/*
 * Holds a name and a context and, when executed, passes them to the service's getCurrentUser. The
 * EntryRecord that comes back is returned.
 */
package com.ixdaria.sharepoint;

class LoadRecordTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String name;
	final CallContext context;

	LoadRecordTask(final SharePointService outer, final String name, final CallContext context)
	{
		this.outer = outer;
		this.name = name;
		this.context = context;
	}

	public EntryRecord execute()
	{
		return outer.service.getCurrentUser(name, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
