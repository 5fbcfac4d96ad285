package com.ixdaria.restore;

/**
 * A storage manager that keeps a session with its storage between requests; resetSession drops it so
 * the next request opens a new one.
 */
public interface SessionCloudManager
{
	/**
	 * Takes no argument: it drops whatever session the manager holds now.
	 */
	void resetSession();
}
