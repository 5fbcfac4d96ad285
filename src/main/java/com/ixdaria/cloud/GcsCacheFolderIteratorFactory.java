package com.ixdaria.cloud;

import java.io.File;

class GcsCacheFolderIteratorFactory extends CacheFolderIteratorFactory
{
	final GcsManager gcs;

	/**
	 * Class constructor.
	 * 
	 * @param gcs the {@link GcsManager}.
	 * @param dcs the {@link DataCloudService}.
	 * @param awsEntryChache the entry {@link Class}
	 * @param blockCache the cache dir
	 * @param parseZipName if true, will parse zip file names.
	 */
	GcsCacheFolderIteratorFactory(GcsManager gcs, DataCloudService dcs, 
			Class awsEntryChache, 
			File blockCache,
			boolean parseZipName)
	{
		super(dcs, awsEntryChache, blockCache, parseZipName);
		this.gcs = gcs;
	}
	
	@Override
	protected CacheFolderIterator createIterator(DataCloudService dcs, String path, boolean parseZipName, boolean cache) throws FolderIteratorException
	{
		return new GcsCacheFolderIterator(dcs, path, parseZipName, cache);
	}
}
