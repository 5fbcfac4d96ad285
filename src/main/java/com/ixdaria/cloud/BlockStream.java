/*
 * Turns every DataOutput write into byte-array writes on an abstract random-access stream, in
 * big-endian order. Subclasses supply the seek, read, write and commit work. Failures surface as
 * the unchecked BlockFileException, so none of these methods declares IOException.
 */
package com.ixdaria.cloud;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A random access stream over a block file whose writes take effect on commit().
 * Failures are thrown as BlockFileException.
 */
abstract class BlockStream implements DataOutput
{
	public abstract void seek(long lPosition);

	public abstract long length();

	public abstract void write(byte[] ab, int iOffset, int iLength);

	/**
	 * Reads up to iLength bytes; -1 at the end of the stream.
	 */
	public abstract int read(byte[] ab, int iOffset, int iLength);

	public abstract void setBlockUnitBitSize(byte byBlockUnitBitSize);

	public abstract void commit();

	public abstract void rollback();

	public abstract void close(boolean bFlush);

	/**
	 * The loop is needed because read may return fewer bytes than asked: a 32-byte header can
	 * arrive as 20 and then 12. Reaching the end before the array is full throws instead of
	 * leaving it partly filled.
	 */
	public void readFully(byte[] ab)
	{
		int iDone = 0;
		while (iDone < ab.length)
		{
			int n = read(ab, iDone, ab.length - iDone);
			if (n < 0)
			{
				throw new BlockFileException("[BlockStream.readFully] Unexpected end of stream");
			}
			iDone += n;
		}
	}

	/**
	 * Only the low 8 bits of b are written.
	 */
	public void write(int b)
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] ab)
	{
		write(ab, 0, ab.length);
	}

	/**
	 * Fills the array from its last index, taking the low byte each time. For example,
	 * writeShort(0x1234) gives ab[1]=0x34 and ab[0]=0x12. Bits above iBytes*8 are dropped, so
	 * negative values keep their two's-complement form.
	 */
	private void writeBigEndian(long v, int iBytes)
	{
		byte[] ab = new byte[iBytes];
		for (int i = iBytes - 1; i >= 0; i--)
		{
			ab[i] = (byte) v;
			v >>>= 8;
		}
		write(ab, 0, iBytes);
	}

	public void writeBoolean(boolean v)
	{
		write(v ? 1 : 0);
	}

	public void writeByte(int v)
	{
		write(v);
	}

	public void writeShort(int v)
	{
		writeBigEndian(v, 2);
	}

	public void writeChar(int v)
	{
		writeBigEndian(v, 2);
	}

	public void writeInt(int v)
	{
		writeBigEndian(v, 4);
	}

	public void writeLong(long v)
	{
		writeBigEndian(v, 8);
	}

	public void writeFloat(float v)
	{
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v)
	{
		writeLong(Double.doubleToLongBits(v));
	}

	/**
	 * The cast in write(int) keeps only the low byte of each char, so chars above 0xFF lose their
	 * high byte.
	 */
	public void writeBytes(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			write(s.charAt(i));
		}
	}

	public void writeChars(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			writeChar(s.charAt(i));
		}
	}

	/**
	 * DataOutputStream builds the 2-byte length prefix and the modified UTF-8 in memory, and the
	 * result is written in one call. An encoded string longer than 65535 bytes fails there and is
	 * rethrown as BlockFileException.
	 */
	public void writeUTF(String s)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			new DataOutputStream(bytes).writeUTF(s);
		}
		catch (IOException e)
		{
			throw new BlockFileException("[BlockStream.writeUTF]", e);
		}
		write(bytes.toByteArray());
	}
}
