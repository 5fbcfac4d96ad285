package com.ixdaria.restore;

import java.io.DataOutputStream;

/**
 * Kept by a transfer controller for a source file whose size may differ from the size its entry
 * gives: the size to deliver, and the stream the real size is reported to.
 */
public class SizeAdjustTask extends CacheEntry
{
	private final long expectedSize;
	private final DataOutputStream controlStream;

	public SizeAdjustTask(long expectedSize, DataOutputStream controlStream)
	{
		// The cache entry's value is the expected size itself, boxed, so the entry carries the
		// size the stream must deliver.
		super(Long.valueOf(expectedSize));
		this.expectedSize = expectedSize;
		this.controlStream = controlStream;
	}

	public long getExpectedSize()
	{
		return expectedSize;
	}

	public DataOutputStream getControlStream()
	{
		return controlStream;
	}
}
