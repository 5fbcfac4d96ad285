/*
 * Persistent cache bound to the OneDrive for Business manager it serves. Each folder entry it
 * creates is a OneDrive folder iterator built over that manager, the requested sub-key and the
 * deleted and recursive flags.
 */
package com.ixdaria.exchange;

import com.ixdaria.cloud.CacheException;

import java.io.File;

class OneDrive4BizCacheFactory extends PersistentCache
{
	final OneDrive4BizManager owner;

	OneDrive4BizCacheFactory(OneDrive4BizManager manager, CacheContext context, Class dataStoreKey, File basePath)
	{
		super(context, dataStoreKey, basePath);
		owner = manager;
	}

	@Override
	protected CacheFolderIterator createEntry(CacheContext context, String dataStoreSubKey, boolean includeDeleted, boolean recursive) throws CacheException
	{
		// The iterator is given the stored manager rather than the context argument.
		return new OneDriveCacheFolderIterator(owner, dataStoreSubKey, includeDeleted, recursive);
	}

}
