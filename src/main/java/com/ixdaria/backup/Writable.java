package com.ixdaria.backup;

/**
 * A fixed-size value that is stored in and read from a byte array.
 */
public interface Writable
{
	/**
	 * The value occupies size() bytes of buf, starting at offset.
	 */
	public void readFrom(byte[] buf, int offset);

	public void writeTo(byte[] buf, int offset);

	/** Number of bytes the value takes. */
	public int size();

	public Writable copy();
}
