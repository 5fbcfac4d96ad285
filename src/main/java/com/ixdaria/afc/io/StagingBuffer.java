package com.ixdaria.afc.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content read in full before it is handed on (so its length is known): kept in memory up to the
 * limit, beyond it in a temporary file; each read byte count is told to the tracker. Read back as
 * a stream; closing it deletes the file.
 */
public class StagingBuffer extends InputStream
{
	private final int limit;
	private final ProgressTracker tracker;
	/**
	 * Set to null once the data spills to the file; from then on only the file holds it.
	 */
	private ByteArrayOutputStream memory = new ByteArrayOutputStream();
	private File file;
	private long length;
	private InputStream in;

	public StagingBuffer(int limit, ProgressTracker tracker)
	{
		this.limit = limit;
		this.tracker = tracker;
	}

	/** Reads the stream to its end into the buffer. */
	public void readFrom(InputStream src) throws IOException
	{
		OutputStream out = memory;
		try
		{
			byte[] buf = new byte[65536];
			// A read returning 0 ends the loop just as -1 does.
			for (int n; (n = src.read(buf)) > 0;)
			{
				// Spills when this block would pass the limit. Example: with limit 100000 and
				// 65536 bytes held, the next 65536 would make 131072, so everything goes to the
				// file.
				if (file == null && length + n > limit)
				{
					file = File.createTempFile("staging", ".tmp");
					out = new FileOutputStream(file);
					// The bytes held so far are copied first, so the file keeps the original
					// order.
					memory.writeTo(out);
					memory = null;
				}
				out.write(buf, 0, n);
				length += n;
				// The tracker is optional.
				if (tracker != null) tracker.bytesTransferred(n);
			}
		}
		finally
		{
			// Only a file stream needs closing; the memory buffer holds no resource.
			if (file != null) out.close();
		}
	}

	public long getLength()
	{
		return length;
	}

	private InputStream stream() throws IOException
	{
		// Opened on the first read, after readFrom; memory is read from a copy of its bytes.
		if (in == null) in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(memory.toByteArray());
		return in;
	}

	@Override
	public int read() throws IOException
	{
		return stream().read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		return stream().read(b, off, len);
	}

	@Override
	public void close() throws IOException
	{
		if (in != null) in.close();
		// Deletes the spill file; nothing needs freeing when the data stayed in memory.
		if (file != null) file.delete();
	}
}
