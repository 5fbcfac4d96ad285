/*
 * Defers one call to the service's checkInWithComment. The constructor stores a path, a name, a
 * CheckInMapper, a pattern string and a context, and execute forwards them in that order and
 * returns the Boolean result.
 */
package com.ixdaria.sharepoint;

class MatchTask extends AbstractCallable
{
	/**
	 * This field stores a reference to the enclosing instance.
	 */
	final SharePointService outer;
	final String path;
	final String name;
	/**
	 * Passed to the service as given; it is never applied or inspected here.
	 */
	final CheckInMapper filter;
	final String pattern;
	final CallContext context;

	MatchTask(final SharePointService outer, final String path, final String name, final CheckInMapper filter, final String pattern, final CallContext context)
	{
		this.outer = outer;
		this.path = path;
		this.name = name;
		this.filter = filter;
		this.pattern = pattern;
		this.context = context;
	}

	public Boolean execute()
	{
		return outer.service.checkInWithComment(path, name, filter, pattern, context);
	}

	@Override
	public Object invoke()
	{
		return execute();
	}
}
