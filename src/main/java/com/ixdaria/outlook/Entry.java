package com.ixdaria.outlook;

/**
 * One entry of a Microsoft 365 area seen as a path: its cloud id, kind, name, parent id, path,
 * last modified time and size (-1 when unknown).
 */
public interface Entry
{
	String getId();

	EntryType getType();

	String getName();

	String getParentId();

	String getPath();

	long getModified();

	/**
	 * -1 means unknown, not empty, since 0 is a real size.
	 */
	long getSize();
}
