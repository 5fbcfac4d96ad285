/*
 * Serves a file range from a byte array, with array index zero mapped to the range's start offset.
 */
package com.ixdaria.restore;

class ByteArrayRangeBuffer extends RangeBuffer
{
	private byte[] data;
	
	ByteArrayRangeBuffer(byte d[], long offset, int size)
	{
		super(offset, size);
		
		data = d;
	}

	@Override
	protected void copyOut(int srcPos, byte[] dst, int offset, int len)
	{
		System.arraycopy(data, srcPos, dst, offset, len);
	}
}
