package com.ixdaria.restore;

/**
 * Parameters used to build a mapped statement.
 */
public abstract class SqlParams
{
	@Override
	public abstract String toString();
}
