package com.ixdaria.event;

/**
 * One filter of a backup task and its match pattern.
 */
public interface FilterItem
{
	String buildPattern(Object options, String locale);

	/**
	 * Rejects a pattern by throwing.
	 */
	void setPattern(String pattern) throws Exception;
}
