package com.ixdaria.cloud;

/**
 * Receives the entries of a directory listing, each before its children.
 */
interface ListingCallback
{
	/**
	 * The declared ListCacheException lets an implementation pass a cache write failure up through
	 * the listing.
	 */
	void onEntry(String parentPath, String name, FsoType type, long lastModified, long size, int crc, boolean gzipped, boolean encrypted) throws ListCacheException;
}
