package com.ixdaria.backup;

import com.ixdaria.ani.util.FileSystemObject;

/**
 * A source file of a backup by its path and recorded attribute; the file system entry behind it
 * comes from getDelegate.
 */
public abstract class AbstractFileObject
{
	protected String path;

	protected FileAttribute attribute;

	/**
	 * Both values are stored as given, without checking for null.
	 */
	protected AbstractFileObject(String path, FileAttribute attribute)
	{
		this.path = path;
		this.attribute = attribute;
	}

	public abstract FileSystemObject getDelegate();
}
