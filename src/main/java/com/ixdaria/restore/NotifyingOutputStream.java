package com.ixdaria.restore;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that tells the listeners of a multicaster how many bytes each write wrote
 * (fireEvent1 with a Long), as a transfer to a local disk reports its progress.
 */
public class NotifyingOutputStream extends FilterOutputStream
{
	private final EventMulticaster events;

	public NotifyingOutputStream(OutputStream out, EventMulticaster events)
	{
		super(out);
		this.events = events;
	}

	public void write(int b) throws IOException
	{
		out.write(b);
		// Fired only after the write returns, so a write that throws reports nothing.
		events.fireEvent1(Long.valueOf(1));
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
		// One event per call carrying len, e.g. a 64 KB block fires one event of 65536.
		events.fireEvent1(Long.valueOf(len));
	}
}
