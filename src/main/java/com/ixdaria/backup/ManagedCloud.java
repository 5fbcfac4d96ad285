package com.ixdaria.backup;

/**
 * A storage that holds a path busy while its data is written and must be told when it is done.
 */
public interface ManagedCloud
{
	void releasePath(String path);
}
