package com.ixdaria.backup;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream written to a destination: writing stops with an error once the job is stopped.
 */
public class CloudOutputStream extends FilterOutputStream
{
	private final BackupSettings logger;

	public CloudOutputStream(OutputStream out, BackupSettings logger)
	{
		super(out);
		this.logger = logger;
	}

	@Override
	public void write(int b) throws IOException
	{
		check();
		// Writes go straight to out, so an array is not split by FilterOutputStream into
		// single-byte writes.
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		check();
		// The check runs once per array, not per byte.
		out.write(b, off, len);
	}

	private void check() throws IOException
	{
		if (logger != null && logger.isInterrupted())
			throw new InterruptedCloudException("[CloudOutputStream.write] has been interrupted");
	}
}
