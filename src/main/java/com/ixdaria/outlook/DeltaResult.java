package com.ixdaria.outlook;

/**
 * A delta listing: tells whether it had to start over (resync) instead of continuing from its
 * token.
 */
public interface DeltaResult
{
	/**
	 * When true, nothing carries over from the token; the listing begins afresh.
	 */
	boolean isResync();
}
