package com.ixdaria.outlook;

import com.ixdaria.ani.util.ReadThreadException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The reading thread of a BatchResponseReader: opens the batch's response and parses it item by
 * item. A failure reaches the consumer through the reader's write error, with the reading
 * thread's exception as its cause.
 */
class ReaderTask implements Runnable
{
	private final BatchResponseReader reader;

	ReaderTask(BatchResponseReader reader)
	{
		this.reader = reader;
	}

	@Override
	public void run()
	{
		// The response stream is closed whether parsing ends normally or fails.
		try (InputStream in = reader.openStream(reader.itemBatchIds))
		{
			reader.parseResponse(in);
		}
		catch (Throwable t)
		{
			// Catching Throwable means even an Error reaches the consumer as the reader's write
			// error, instead of only ending this thread.
			String msg = "[ExportOutlookItems.read] " + t.getMessage();
			reader.setWriteError(new IOException(msg, new ReadThreadException(msg, t)));
		}
	}
}
