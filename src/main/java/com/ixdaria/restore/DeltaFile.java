package com.ixdaria.restore;

import java.io.File;

/**
 * A delta of an index file downloaded for merging: the local file and its size on the destination.
 */
public class DeltaFile
{
	private final File file;

	/**
	 * The size on the destination, which need not equal the local file's length.
	 */
	private final long size;

	public DeltaFile(File file, long size)
	{
		this.file = file;
		this.size = size;
	}

	public File getFile()
	{
		return file;
	}

	public long getSize()
	{
		return size;
	}
}
