package com.ixdaria.backup;

/**
 * An item a task finished: its progress line, whether its data was sent (transferred) and whether
 * it succeeded.
 */
public class CompletedEntry
{
	public final Object progress;
	public final boolean transferred;
	public final boolean ok;

	/**
	 * transferred and ok are independent: an item can succeed without sending data.
	 */
	public CompletedEntry(Object progress, boolean transferred, boolean ok)
	{
		this.progress = progress;
		this.transferred = transferred;
		this.ok = ok;
	}
}
