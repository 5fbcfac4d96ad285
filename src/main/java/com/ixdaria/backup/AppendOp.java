package com.ixdaria.backup;

/**
 * New data: length bytes that go at offset in the new file. The bytes are copied, as callers
 * reuse their buffer.
 */
public class AppendOp extends DeltaOp
{
	private final long offset;
	private final byte[] data;

	public AppendOp(long offset, long length, byte[] buf, int bufOffset, int bufLength)
	{
		this.offset = offset;
		this.data = new byte[bufLength];
		System.arraycopy(buf, bufOffset, data, 0, bufLength);
	}

	public long getOffset()
	{
		return offset;
	}

	public byte[] getData()
	{
		return data;
	}

	/** Type (1), offset (8), length (4) and the data. */
	public long getSize()
	{
		// For example 100 bytes of data take 113 bytes when written.
		return 13 + data.length;
	}

	public void writeTo(java.io.DataOutputStream out) throws java.io.IOException
	{
		// 'A' marks the op type when it is read back; the length written is data.length.
		out.writeByte('A');
		out.writeLong(offset);
		out.writeInt(data.length);
		out.write(data);
	}
}
