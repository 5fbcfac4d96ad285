package com.ixdaria.cloud;

/**
 * A destination whose folders a CacheFolderIteratorFactory lists and keeps: the listing of a
 * folder (CacheOperations), and the manager that decodes the stored names.
 */
public interface DataCloudService extends CacheOperations
{
	/**
	 * Its parseZipName decodes the stored names found in a listing.
	 */
	CloudManager getCloudManager();
}
