/*
 * Mutable size and last-modified pair that SafeTransferFileController keeps for each relative path
 * to judge whether a transfer is current.
 */
package com.ixdaria.backup;

public class FileTimestamp
{
	protected long size;
	protected long lastModified;
	final SafeTransferFileController owner;

	public FileTimestamp(SafeTransferFileController owner, long size, long lastModified)
	{
		this.owner = owner;
		this.size = size;
		this.lastModified = lastModified;
	}
}
