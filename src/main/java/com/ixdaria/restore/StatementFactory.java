package com.ixdaria.restore;

public abstract class StatementFactory
{
	/**
	 * Define how to create repective Mapper Statement based on input params
	 */
	public abstract MappedStatement createStatement( SqlParams params );

	@Override
	public abstract String toString();
}
