package com.ixdaria.backup;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream read from a destination: reading stops with an error once the job is stopped.
 */
public class CloudInputStream extends FilterInputStream
{
	private final BackupSettings logger;

	public CloudInputStream(InputStream in, BackupSettings logger)
	{
		super(in);
		this.logger = logger;
	}

	@Override
	public int read() throws IOException
	{
		// Checked before each read call, so a stop takes effect at the next call. A null logger
		// never stops reading.
		check();
		return super.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		check();
		return super.read(b, off, len);
	}

	private void check() throws IOException
	{
		if (logger != null && logger.isInterrupted())
			throw new InterruptedCloudException("[CloudInputStream.read] has been interrupted");
	}
}
