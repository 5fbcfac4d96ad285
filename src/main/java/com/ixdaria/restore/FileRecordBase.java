package com.ixdaria.restore;

/**
 * The identity of a restored file as a restore filter sees it: its id, name, flags (the type or
 * status byte of the index) and checksum.
 */
public class FileRecordBase
{
	protected final String id;

	protected final String name;

	/**
	 * Kept as given; nothing here reads its bits.
	 */
	protected final byte flags;

	protected final String checksum;

	public FileRecordBase(String id, String name, byte flags, String checksum)
	{
		this.id = id;
		this.name = name;
		this.flags = flags;
		this.checksum = checksum;
	}
}
