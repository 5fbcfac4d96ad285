package com.ixdaria.sharepoint;

/** Where a Graph service writes its debug lines. */
public interface ServiceLogger
{
	/**
	 * Takes any object, not only a string.
	 */
	void logDebug(Object message);
}
