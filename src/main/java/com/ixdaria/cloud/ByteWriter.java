package com.ixdaria.cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Collects a block's serialized data in memory, so it can be written out in chain pieces.
 */
class ByteWriter extends DataOutputStream
{
	ByteWriter()
	{
		super(new Buffer());
	}

	public void writeTo(BlockStream stream, int iSourceOffset, int iLength)
	{
		stream.write(((Buffer) out).bytes(), iSourceOffset, iLength);
	}

	private static class Buffer extends ByteArrayOutputStream
	{
		byte[] bytes()
		{
			return buf;
		}
	}
}
