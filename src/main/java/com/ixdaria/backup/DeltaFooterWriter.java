package com.ixdaria.backup;

/**
 * The record that closes a delta.
 */
public class DeltaFooterWriter extends DeltaOp
{
	public long getSize()
	{
		// Two letters plus a two-byte short: 2 + 2 = 4 bytes.
		return 4;
	}

	/** The 4-byte record "FT" 0 0. */
	public void writeTo(java.io.DataOutputStream out) throws java.io.IOException
	{
		out.writeBytes("FT");
		out.writeShort(0);
	}
}
