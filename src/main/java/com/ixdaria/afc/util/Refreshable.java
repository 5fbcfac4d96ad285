package com.ixdaria.afc.util;

/**
 * Something whose shown state can be brought up to date on request.
 */
public interface Refreshable
{
	/**
	 * Takes no arguments: the object itself knows what to bring up to date.
	 */
	void refresh();
}
