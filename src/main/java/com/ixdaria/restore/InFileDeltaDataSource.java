/*
 * Delta source that reads raw bytes from another DeltaSource under one lock, keeping both
 * positions in step on seek; when given a digest source it also builds a DeltaState whose digest
 * and size it reports.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class InFileDeltaDataSource extends DeltaSource
{
	protected final Object lock = new Object();
	private DeltaSource source;
	private DeltaState deltaState;

	public InFileDeltaDataSource(String name, long deltaSize, DeltaSource source, DeltaSource digest,
								 DeltaSourceConfig config) throws IOException
	{
		super(name, deltaSize, config);
		this.source = source;
		if (digest != null)
		{
			deltaState = new DeltaState(digest);
		}
	}

	public void close() throws IOException
	{
		synchronized (this.lock)
		{
			// Nested finally blocks close the inner source, release the delta state and close the
			// base class even if an earlier step throws.
			try
			{
				try
				{
					source.close();
				}
				finally
				{
					if (deltaState != null)
					{
						deltaState.release();
					}
				}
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
			this.source.seek(position);
			super.seek(position);
		}
	}

	public int read(byte[] data, int doff, int len) throws IOException
	{
		synchronized (this.lock)
		{
			return readFrom(this, data, doff, len);
		}
	}

	@Override
	public String getLabel()
	{
		return "[InFileDeltaDataSource]";
	}

	protected int readRaw(byte[] data, int doff, int len) throws IOException
	{
		return source.read(data, doff, len);
	}

	/**
	 * Direct means no digest source was given; finishDelta, getDigest and getDeltaSize need one.
	 */
	public boolean isDirect()
	{
		return deltaState == null;
	}

	public DeltaDigest finishDelta() throws IOException
	{
		deltaState.finish();
		return getDigest();
	}

	public DeltaDigest getDigest() throws IOException
	{
		return deltaState.digest();
	}

	public int getDeltaSize()
	{
		return deltaState.size();
	}
}
