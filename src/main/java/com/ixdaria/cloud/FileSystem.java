package com.ixdaria.cloud;

/**
 * A file system other than the local one that a BlockFile can be kept in.
 */
interface FileSystem
{
	boolean exists(String sPath);

	long length(String sPath);

	boolean delete(String sPath);

	/**
	 * Opens the file as a block stream with the given unit size and caching settings.
	 */
	BlockStream open(String sPath, String sMode, byte byBlockUnitBitSize, boolean bReadAhead,
		int iCacheBitSize, int iCacheCount, boolean bNoSpinLock);

	/**
	 * Makes a file ready to be read, in its snapshot view when asked (its state when the snapshot
	 * was taken); tells whether it is ready in the view asked for.
	 */
	boolean prepare(String parent, String name, boolean snapshotView) throws java.io.IOException;

	/** The file's size and time, null when it is missing. */
	FileMetadata getMetadata(String parent, String name) throws java.io.IOException;

	/**
	 * snapshotView picks the same view as in prepare.
	 */
	java.io.InputStream openInput(String parent, String name, boolean snapshotView) throws java.io.IOException;

	org.apache.log4j.Logger getLogger();
}
