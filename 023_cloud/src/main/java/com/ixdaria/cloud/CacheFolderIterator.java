package com.ixdaria.cloud;

/**
 * Folder iterator returned by CloudCache.list when the folder is not completely cached;
 * it yields no elements of its own.
 */
class CacheFolderIterator extends CachedIterator {

	final CloudCache cloudCache;

	CacheFolderIterator(CloudCache cloudCache, CacheOperations cacheOperations, String sPath, boolean bReadOnly, boolean bForFileInfoOnly) throws CacheException {
		super(cacheOperations, sPath, bReadOnly, bForFileInfoOnly);
		this.cloudCache = cloudCache;
	}

	@Override
	public boolean hasNext() {
		// This iterator is always empty; callers must get the listing from the provider instead.
		return false;
	}

	@Override
	public FileAttribute next() {
		return null;
	}
}
