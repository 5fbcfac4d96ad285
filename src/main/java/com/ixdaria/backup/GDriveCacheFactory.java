package com.ixdaria.backup;

import java.io.File;

/**
 * Iterator factory that creates GDriveCacheFolderIterator instances.
 * see: CloudFileIteratorFactory
 */
class GDriveCacheFactory extends CloudFileIteratorFactory
{
	final GDriveManager cloudManager;
	     
	/**
	 * cloudManager is the Google Drive manager passed to the created iterators.
	 * cloudUdpGenerator, managerClass and listingFile are passed to the base factory.
	 */     
	GDriveCacheFactory( GDriveManager cloudManager,
		 				CloudUdpGenerator cloudUdpGenerator,
		 			  	Class managerClass,
		 				File listingFile)
	{
		super( cloudUdpGenerator, managerClass, listingFile);
		this.cloudManager = cloudManager;
	}

	// factory method
	@Override
	protected CloudCacheFolderIterator createFolderIterator( CloudUdpGenerator udpGenerator,
														  String folderPath,
														  boolean bGzippedName,
														  boolean bEncryptedName) throws CloudCacheException
	{
		// udpGenerator is not used; the stored Drive manager is passed instead.
		return( new GDriveCacheFolderIterator( cloudManager, folderPath, bGzippedName, bEncryptedName));
	}
}
