package com.ixdaria.backup;

/**
 * An entry of a destination that names its file by an id of the storage's own.
 */
public interface CloudFileInfo
{
	/**
	 * The storage's own ID for the file, apart from its path.
	 */
	String getFileId();
}
