package com.ixdaria.backup;

/**
 * The record that opens a delta.
 */
public class DeltaHeaderWriter extends DeltaOp
{
	public long getSize()
	{
		// Must equal the bytes writeTo writes: 2 + 2 = 4.
		return 4;
	}

	/** Type 'H' and the format version 1, as a 4-byte record "HD" 0 1. */
	public void writeTo(java.io.DataOutputStream out) throws java.io.IOException
	{
		out.writeBytes("HD");
		out.writeShort(1);
	}
}
