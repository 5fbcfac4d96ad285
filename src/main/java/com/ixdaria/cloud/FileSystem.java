package com.ixdaria.cloud;

/**
 * A file system other than the local one that a BlockFile can be kept in.
 */
interface FileSystem
{
	boolean exists(String sPath);

	long length(String sPath);

	boolean delete(String sPath);

	BlockStream open(String sPath, String sMode, byte byBlockUnitBitSize, boolean bReadAhead,
		int iCacheBitSize, int iCacheCount, boolean bNoSpinLock);
}
