package com.ixdaria.cloud;

import java.io.File;

/**
 * A CloudCache of a destination's folder tree: a folder is listed through the DataCloudService
 * once, kept in the cache's folder nodes under blockCache, and later listings are answered from
 * the cache by the iterators that createIterator makes.
 */
public abstract class CacheFolderIteratorFactory extends CloudCache
{
	/**
	 * Fixed per factory; every iterator it makes decodes names the same way.
	 */
	private final boolean parseZipName;

	/**
	 * @param dcs the service that lists the folders
	 * @param entryClass the class of the cached entries
	 * @param blockCache the directory of the cache's table files
	 * @param parseZipName whether the iterators decode the stored file names
	 */
	public CacheFolderIteratorFactory(DataCloudService dcs, Class entryClass, File blockCache, boolean parseZipName)
	{
		super(dcs, entryClass, blockCache);
		this.parseZipName = parseZipName;
	}

	protected abstract CacheFolderIterator createIterator(DataCloudService dcs, String path, boolean parseZipName, boolean cache) throws FolderIteratorException;

	@Override
	protected CachedIterator createFolderIterator(CacheOperations cacheOperations, String path, boolean readOnly, boolean bForFileInfoOnly) throws CacheException
	{
		// The folder is completely cached here, so the iterator is answered from the cache.
		CacheFolderIterator iter = createIterator((DataCloudService) cacheOperations, path, parseZipName, true);
		// Opened on this cache before the caller gets it.
		iter.open(this);
		return iter;
	}
}
