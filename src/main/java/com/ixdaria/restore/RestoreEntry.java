/*
 * Outcome of restoreEntry: target path and node info, the info whose name keys the node map, and
 * whether it changed.
 */
package com.ixdaria.restore;

public class RestoreEntry
{
	protected RestoreItemPath target;
	protected RestoreFileInfo info;
	protected boolean changed = false;

	protected RestoreEntry(RestoreEntry other)
	{
		this(other.target, other.info, other.changed);
	}
	
	protected RestoreEntry(RestoreItemPath target, RestoreFileInfo info, boolean changed)
	{
		this.target = target;
		this.info = info;
		this.changed = changed;
	}
}
