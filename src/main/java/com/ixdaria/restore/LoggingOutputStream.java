/*
 * Counts the bytes handed to the wrapped stream and logs the total at debug level on close; count
 * is a plain long with no lock, so the total is exact only with one writing thread.
 */
package com.ixdaria.restore;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes writes on and, when closed, logs how many bytes went through.
 */
public class LoggingOutputStream extends FilterOutputStream
{
	private final CloudLogger logger;
	private long count = 0;

	public LoggingOutputStream(OutputStream out, CloudLogger logger)
	{
		super(out);
		this.logger = logger;
	}

	@Override
	public void write(int b) throws IOException
	{
		out.write(b);
		count++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		// len is added only after the write returns, so a block whose write throws is not counted.
		count += len;
	}

	@Override
	public void close() throws IOException
	{
		// super.close flushes and closes the wrapped stream first; if that throws, the total is
		// not logged.
		super.close();
		logger.debug("[LoggingOutputStream] " + count + " bytes written");
	}
}
