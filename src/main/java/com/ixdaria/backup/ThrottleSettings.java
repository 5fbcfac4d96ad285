package com.ixdaria.backup;

/**
 * Filtered backup options with a bandwidth limit for the job's uploads (bytes a second; 0 is
 * no limit). pause tells how long a transfer waits after sending some bytes to keep under it.
 */
public class ThrottleSettings extends FilterManager
{
	private long bytesPerSecond;

	public long getBytesPerSecond()
	{
		return bytesPerSecond;
	}

	public void setBytesPerSecond(long bytesPerSecond)
	{
		this.bytesPerSecond = Math.max(0, bytesPerSecond);
	}

	/** Milliseconds to wait after sending the bytes in the given time, to keep under the limit. */
	public long pause(long bytes, long elapsedMillis)
	{
		if (bytesPerSecond <= 0)
			return 0;
		long wanted = bytes * 1000 / bytesPerSecond;
		return Math.max(0, wanted - elapsedMillis);
	}
}
