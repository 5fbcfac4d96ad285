package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * What a CloudCache needs from its destination: the listing of a folder, and whether the
 * destination is shut down.
 */
public interface CacheOperations
{
	/**
	 * Listing failures surface as CloudException.
	 */
	FolderIterator list(String sPath, boolean bReadOnly, boolean bForFileInfoOnly, boolean bCache) throws CloudException;

	boolean isShutdown();
}
