/*
 * A persistent cache whose entries are Exchange folders: createEntry builds an ExchangeFolderImpl
 * bound to the manager given at construction, passing the path, create and read-only flags
 * through.
 */
package com.ixdaria.exchange;

import java.io.File;

class ExchangeFolderFactory extends PersistentCache
{

	final EwsManager manager;

	ExchangeFolderFactory( EwsManager pManager, CacheContext fa, Class folderType,
			File oPathsFile )
	{
		super( fa, folderType, oPathsFile );
		manager = pManager;
	}

	@Override
	protected CacheFolderIterator createEntry( CacheContext fa, String path, boolean create, boolean readOnly )
			throws com.ixdaria.cloud.CacheException
	{
		return new ExchangeFolderImpl( manager, path, create, readOnly );
	}
}
