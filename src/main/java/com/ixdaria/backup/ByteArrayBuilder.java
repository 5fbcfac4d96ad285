package com.ixdaria.backup;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A growing byte array for an entry's serialized form: numbers big-endian, a string as its byte
 * length (an int, -1 for null) and its UTF-8 bytes.
 */
public class ByteArrayBuilder
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void writeInt(int v)
	{
		// Writes the highest byte first, and write keeps only the low 8 bits of each shift, so
		// 0x01020304 gives 01 02 03 04.
		for (int i = 24; i >= 0; i -= 8)
			out.write(v >>> i);
	}

	public void writeLong(long v)
	{
		// The high half goes first, so all eight bytes are big-endian.
		writeInt((int) (v >>> 32));
		writeInt((int) v);
	}

	public void writeString(String s)
	{
		if (s == null)
		{
			writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		// The length counts UTF-8 bytes, not chars: "é" is written with length 2.
		writeInt(b.length);
		out.write(b, 0, b.length);
	}

	public int getLength()
	{
		return out.size();
	}

	public byte[] toByteArray()
	{
		return out.toByteArray();
	}
}
