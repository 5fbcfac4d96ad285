/*
 * Delta source whose bytes come from a DeltaProcessor built over the delta source list, block size
 * and backing file; read, seek and close share one lock.
 */
package com.ixdaria.restore;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class InFileDeltaSource extends DeltaSource
{
	private final Object lock = new Object();
	private DeltaProcessor deltaProcessor;

	public InFileDeltaSource(String name, List deltaSourceList, int blockSize, long offset, File backingFile,
							 DeltaSourceConfig config) throws IOException
	{
		super(name, offset, config);
		synchronized (lock)
		{
			deltaProcessor = new DeltaProcessor(offset, blockSize, deltaSourceList);
			// The processor is handed this source, which readRaw passes back on every read.
			deltaProcessor.init(this, backingFile);
		}
	}

	public void close() throws IOException
	{
		synchronized (this.lock)
		{
			try
			{
				deltaProcessor.close();
			}
			finally
			{
				super.close();
			}
		}
	}

	public void seek(long position)
	{
		synchronized (this.lock)
		{
			super.seek(position);
		}
	}

	public int read(byte[] data, int offset, int len) throws IOException
	{
		synchronized (this.lock)
		{
			return readFrom(this, data, offset, len);
		}
	}

	@Override
	public String getLabel()
	{
		return "[InFileDeltaSource]";
	}

	protected int readRaw(byte[] data, int offset, int len)
	{
		// Reads len bytes at the inherited current position.
		return deltaProcessor.readAt(position, len, data, offset, this);
	}
}
