package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * Makes a destination's listings for a manager that lists through its own crypto settings.
 */
public interface CloudFileIteratorFactory
{
	FolderIterator create(String path) throws CloudException;
}
