/*
 * Wraps a single call to the service's setFileFieldValues. The constructor stores the name, Node,
 * label, attribute map and context, and execute forwards them in that order, returning nothing.
 */
package com.ixdaria.sharepoint;

import java.util.Map;

class WriteAttributesTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String name;
	final Node node;
	final String label;
	/**
	 * Kept by reference, so the service sees the map's contents at execute time, not at
	 * construction.
	 */
	final Map attributes;
	final CallContext context;

	WriteAttributesTask(final SharePointService outer, final String name, final Node node, final String label, final Map attributes, final CallContext context)
	{
		this.outer = outer;
		this.name = name;
		this.node = node;
		this.label = label;
		this.attributes = attributes;
		this.context = context;
	}

	/**
	 * Returns null because Void has no instances.
	 */
	public Void execute()
	{
		outer.service.setFileFieldValues(name, node, label, attributes, context);
		return null;
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
