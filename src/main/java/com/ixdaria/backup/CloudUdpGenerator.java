package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * A destination whose folder listings a CloudFileIteratorFactory keeps: the entries of a folder as
 * they are stored, the decoding of a stored name, and the path of a child.
 */
public interface CloudUdpGenerator
{
	FolderIterator listChildren(String parentPath);

	/**
	 * Throws CloudException when the stored name cannot be decoded into an entry.
	 */
	CloudEntry parseEntry(String sEntName) throws CloudException;

	String joinPath(String parentPath, String name);
}
