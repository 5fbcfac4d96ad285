package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.BandwidthControlSettings;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Holds the data read through it to a set's bandwidth limit: a read that gets ahead of the rate
 * waits until the rate allows it.
 */
public class BandwidthThrottle
{
	private final long bytesPerSecond;
	private final long start = System.nanoTime();
	private long bytes = 0;

	private BandwidthThrottle(long bytesPerSecond)
	{
		this.bytesPerSecond = bytesPerSecond;
	}

	/** The throttle of the settings; null when they set no limit. */
	public static BandwidthThrottle fromSettings(BandwidthControlSettings settings)
	{
		if (settings == null || settings.getMaxTransferRate() <= 0)
			return null;
		// The rate times 1000/8 gives bytes per second: 800 gives 100000.
		return new BandwidthThrottle(settings.getMaxTransferRate() * 1000 / 8);
	}

	/**
	 * Synchronized, so all streams wrapped by one throttle share one count and together keep to
	 * the rate.
	 */
	synchronized void pass(int count) throws InterruptedIOException
	{
		bytes += count;
		// How far, in milliseconds, the bytes so far run ahead of the elapsed time. 200000 bytes
		// at 100000 a second are due at 2000 ms, so at 1500 ms the read sleeps 500 ms.
		long due = bytes * 1000L / bytesPerSecond - (System.nanoTime() - start) / 1000000L;
		if (due > 0)
		{
			try
			{
				Thread.sleep(due);
			}
			catch (InterruptedException e)
			{
				// An interrupted wait surfaces as an I/O error, so the reader stops.
				throw new InterruptedIOException(e.getMessage());
			}
		}
	}

	public InputStream wrap(InputStream in)
	{
		return new FilterInputStream(in)
		{
			@Override
			public int read() throws IOException
			{
				int b = super.read();
				// End of stream (-1) costs nothing; the same holds below for reads of zero bytes.
				if (b >= 0)
					pass(1);
				return b;
			}

			@Override
			public int read(byte[] buf, int off, int len) throws IOException
			{
				int n = super.read(buf, off, len);
				if (n > 0)
					pass(n);
				return n;
			}
		};
	}
}
