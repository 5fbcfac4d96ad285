/*
 * Serves a file range as all zero bytes, standing in for chunk data that is absent or corrupt.
 */
package com.ixdaria.restore;

import java.util.Arrays;

class ZeroRangeBuffer extends RangeBuffer
{
	ZeroRangeBuffer(long offset, int size)
	{
		super(offset, size);
	}

	@Override
	protected void copyOut(int srcPos, byte[] dst, int offset, int len)
	{
		Arrays.fill(dst, offset, offset + len, (byte)0);
	}
}
