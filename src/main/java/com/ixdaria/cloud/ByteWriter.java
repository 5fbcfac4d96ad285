package com.ixdaria.cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Collects a block's or an attribute's serialized data in memory (big-endian, as DataOutput),
 * so it can be written out in chain pieces. Writing to memory cannot fail, so no method throws.
 */
class ByteWriter implements DataOutput
{
	private final Buffer buffer = new Buffer();
	private final DataOutputStream out = new DataOutputStream(buffer);

	public void writeTo(BlockStream stream, int iSourceOffset, int iLength)
	{
		// Reads the live buffer, so offset plus length must stay within size().
		stream.write(buffer.bytes(), iSourceOffset, iLength);
	}

	/**
	 * A string as its UTF-8 length (an int, -1 for null) and bytes; StringUtil.readString reads it.
	 */
	public void writeString(String s)
	{
		if (s == null)
		{
			// -1 marks null apart from a zero length; e.g. "é" writes length 2, then bytes C3 A9.
			writeInt(-1);
			return;
		}
		byte[] ab = s.getBytes(StandardCharsets.UTF_8);
		writeInt(ab.length);
		write(ab);
	}

	public int size()
	{
		// Same as getLength; both count the bytes written so far.
		return out.size();
	}

	public int getLength()
	{
		return out.size();
	}

	public byte[] toByteArray()
	{
		return buffer.toByteArray();
	}

	/**
	 * Nothing to flush: every write lands in the buffer at once.
	 */
	public void flush()
	{
	}

	public void write(int b) { run(() -> out.write(b)); }
	public void write(byte[] b) { run(() -> out.write(b)); }
	public void write(byte[] b, int off, int len) { run(() -> out.write(b, off, len)); }
	public void writeBoolean(boolean v) { run(() -> out.writeBoolean(v)); }
	public void writeByte(int v) { run(() -> out.writeByte(v)); }
	public void writeShort(int v) { run(() -> out.writeShort(v)); }
	public void writeChar(int v) { run(() -> out.writeChar(v)); }
	public void writeInt(int v) { run(() -> out.writeInt(v)); }
	public void writeLong(long v) { run(() -> out.writeLong(v)); }
	public void writeFloat(float v) { run(() -> out.writeFloat(v)); }
	public void writeDouble(double v) { run(() -> out.writeDouble(v)); }
	public void writeBytes(String s) { run(() -> out.writeBytes(s)); }
	public void writeChars(String s) { run(() -> out.writeChars(s)); }
	public void writeUTF(String s) { run(() -> out.writeUTF(s)); }

	private interface Write
	{
		void run() throws IOException;
	}

	private static void run(Write w)
	{
		try
		{
			w.run();
		}
		catch (IOException e)
		{
			// Unchecked, so the DataOutput methods here throw no IOException.
			throw new UncheckedIOException(e);
		}
	}

	private static class Buffer extends ByteArrayOutputStream
	{
		byte[] bytes()
		{
			// The internal array, not a copy: only the first size() bytes are data, and a later
			// write may replace it.
			return buf;
		}
	}
}
