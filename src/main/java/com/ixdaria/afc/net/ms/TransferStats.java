/*
 * A mutable holder for one named transfer's byte counts and elapsed time. The shorter constructors
 * chain to the full one with all four counts set to zero.
 */
package com.ixdaria.afc.net.ms;

public class TransferStats
{
	/**
	 * Set only by the constructors, since there is no setter, so it stays fixed for the object's
	 * life.
	 */
	private String name;

	/**
	 * Stored separately from bytesSent and bytesReceived; nothing in this class ties it to their
	 * sum.
	 */
	private long totalBytes;

	private long bytesSent;

	private long bytesReceived;

	private long elapsedMillis;

	public TransferStats()
	{
		this("");
	}

	public TransferStats(String name)
	{
		this(name, 0, 0, 0, 0);
	}

	public TransferStats(String name, long totalBytes, long bytesSent, long bytesReceived, long elapsedMillis)
	{
		this.name = name;
		this.totalBytes = totalBytes;
		this.bytesSent = bytesSent;
		this.bytesReceived = bytesReceived;
		this.elapsedMillis = elapsedMillis;
	}

	public String getName()
	{
		return name;
	}

	public long getTotalBytes()
	{
		return totalBytes;
	}

	public void setTotalBytes(long totalBytes)
	{
		this.totalBytes = totalBytes;
	}

	public long getBytesSent()
	{
		return bytesSent;
	}

	public void setBytesSent(long bytesSent)
	{
		this.bytesSent = bytesSent;
	}

	public long getBytesReceived()
	{
		return bytesReceived;
	}

	public void setBytesReceived(long bytes)
	{
		this.bytesReceived = bytes;
	}

	public long getElapsedMillis()
	{
		return elapsedMillis;
	}

	public void setElapsedMillis(long millisecond)
	{
		this.elapsedMillis = millisecond;
	}
}
