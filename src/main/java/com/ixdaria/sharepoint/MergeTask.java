/*
 * Captures a name, a Node, an existing EntryReference, an attribute map, a filter list and a
 * context, then passes them to the service's createListItem in that order. The EntryReference it
 * returns becomes the task's result.
 */
package com.ixdaria.sharepoint;

import java.util.List;
import java.util.Map;

class MergeTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String name;
	final Node node;
	/**
	 * An EntryReference supplied by the caller; the result of execute is a separate reference
	 * returned by the service.
	 */
	final EntryReference entry;
	/**
	 * The map and the list are stored by reference and read only when the service call runs.
	 */
	final Map attributes;
	final List filters;
	final CallContext context;

	MergeTask(final SharePointService outer, final String name, final Node node, final EntryReference entry, final Map attributes, final List filters, final CallContext context)
	{
		this.outer = outer;
		this.name = name;
		this.node = node;
		this.entry = entry;
		this.attributes = attributes;
		this.filters = filters;
		this.context = context;
	}

	public EntryReference execute()
	{
		return outer.service.createListItem(name, node, entry, attributes, filters, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
