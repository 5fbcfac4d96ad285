/*
 * Makes the folder iterator constructor public, building a folder from a path plus create and
 * read-only flags.
 */
package com.ixdaria.exchange;

/**
 * Exposes the CacheFolderIterator constructor.
 */
public class ExchangeFolderImpl extends CacheFolderIterator
{

	public ExchangeFolderImpl( CacheContext access, String path, boolean create, boolean readOnly )
			throws com.ixdaria.cloud.CacheException
	{
		super( access, path, create, readOnly );
	}
}
