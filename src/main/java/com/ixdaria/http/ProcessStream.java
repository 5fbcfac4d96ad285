package com.ixdaria.http;

import java.io.InputStream;

/**
 * Wraps a child process stream together with the native handle that must be closed with it.
 */
public class ProcessStream
{
	/* WinUtil Instance
	 *******************
	 *
	 * The <code>winUtil</code> object manages a single instance of <code>WindowsUtil</code> for all process streams.
	 *
	 */
	private final static WindowsUtil winUtil = new WindowsUtil();

	private InputStream stream;
	private long handle;

	/* CONTROL VARIABLES
	 *******************
	 */
	private volatile boolean closed;

	/* Constructor
	 *************
	 */
	public ProcessStream()
	{
	}

	/* getStream()
	 *************
	 */
	public InputStream getStream()
	{
		return this.stream;
	}

	/* close()
	 *********
	 */
	public synchronized void close()
	{
		// Makes close idempotent, so the native handle is closed at most once.
		if (this.closed) return;

		// Close the handle of the stream.
		winUtil.d(this.handle);
		this.closed = true;
	}
}
