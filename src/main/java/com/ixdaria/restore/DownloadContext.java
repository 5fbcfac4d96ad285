/*
 * Abstract base holding a statement factory, a logger and an enabled flag for subclasses.
 */
package com.ixdaria.restore;

public abstract class DownloadContext
{
	protected StatementFactory store;
	protected CacheLogger log;
	protected boolean enabled;

	protected DownloadContext(StatementFactory store, CacheLogger log, boolean enabled)
	{
		this.store = store;
		this.log = log;
		this.enabled = enabled;
	}
}
