/*
 * Wraps a single call to the service's setListItemFieldValues. The constructor stores every
 * argument in a final field, and execute passes them on unchanged, with the int flags exactly as
 * given, whether it is called directly or through invoke.
 */
package com.ixdaria.sharepoint;

import java.util.Map;

class ApplyTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String name;
	final Node node;
	final int flags;
	final Map attributes;
	final CallContext context;

	ApplyTask(final SharePointService outer, final String name, final Node node, final int flags, final Map attributes, final CallContext context)
	{
		this.outer = outer;
		this.name = name;
		this.node = node;
		this.flags = flags;
		this.attributes = attributes;
		this.context = context;
	}

	/**
	 * Returns null because Void has no instances; any exception from the service call propagates
	 * instead.
	 */
	public Void execute()
	{
		outer.service.setListItemFieldValues(name, node, flags, attributes, context);
		return null;
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
