package com.ixdaria.obx.core.backup.file;

import java.io.InputStream;

/**
 * An item's content ready to be backed up, with its length (-1: not known).
 */
public class StagedStream
{
	private final InputStream stream;
	private final long length;

	public StagedStream(InputStream stream, long length)
	{
		this.stream = stream;
		// Kept as given: -1 means the length is not known, and no other value is checked.
		this.length = length;
	}

	public InputStream getStream()
	{
		return stream;
	}

	public long getLength()
	{
		return length;
	}
}
