package com.ixdaria.backup;

/**
 * A range of the base file that the new file holds unchanged: length bytes from sourceOffset in
 * the base go to offset in the new file.
 */
public class CopyOp extends DeltaOp
{
	private final long offset;
	private final long sourceOffset;
	private final long length;

	public CopyOp(long offset, long sourceOffset, long length)
	{
		this.offset = offset;
		this.sourceOffset = sourceOffset;
		this.length = length;
	}

	public long getOffset()
	{
		return offset;
	}

	public long getSourceOffset()
	{
		return sourceOffset;
	}

	public long getLength()
	{
		return length;
	}

	/** Type (1), offset (8), source offset (8), length (8). */
	public long getSize()
	{
		// Must equal the bytes writeTo writes: 1 + 8 + 8 + 8 = 25.
		return 25;
	}

	public void writeTo(java.io.DataOutputStream out) throws java.io.IOException
	{
		// writeByte keeps the low byte of 'C' as the record type.
		out.writeByte('C');
		out.writeLong(offset);
		out.writeLong(sourceOffset);
		out.writeLong(length);
	}
}
