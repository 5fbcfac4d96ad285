package com.ixdaria.cloud;

class DirListingCallback implements ListingCallback
{
	/**
	 * Constructor.
	 * 
	 * @param parser the {@link DirListingParser}
	 */
	DirListingCallback(DirListingParser parser)
	{
		this.listing = parser;
	}
	
	// adds each listed entry to the parser's list cache
	@Override
	public void onEntry(String parentPath, String name, FsoType type, long lastModified, long size, int crc, boolean gzipped, boolean encrypted) throws ListCacheException {
		// Each entry is stored under its full path, so entries of the same name in different folders stay apart.
    	listing.listCache.add(new FileAttribute(parentPath.endsWith("/") ? parentPath + name : parentPath + "/" + name, type, lastModified, size, crc, gzipped, encrypted));
	}

	final DirListingParser	listing;
}
