package com.ixdaria.restore;

/**
 * Hands out the Query for a table and a parameter. A factory implements one of the two forms; the
 * other one forwards to it.
 */
public abstract class QueryFactory
{
	public Query getQuery(DbTable table, QueryParam param)
	{
		// A subclass must override at least one form. With neither, the two calls go round until
		// the stack overflows.
		return getQuery((RestoreCache)table, param);
	}

	public Query getQuery(RestoreCache cache, QueryParam param)
	{
		return getQuery((DbTable)cache, param);
	}
}
