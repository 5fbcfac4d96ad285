package com.ixdaria.backup;

/**
 * One record of a delta: header, footer, new data to append, or a range to copy from the base
 * file.
 */
public abstract class DeltaOp
{
	/** Number of bytes the record takes in the delta. */
	public abstract long getSize();

	/** Writes the record: its type byte, then its fields. */
	public abstract void writeTo(java.io.DataOutputStream out) throws java.io.IOException;
}
