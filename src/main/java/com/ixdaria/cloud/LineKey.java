package com.ixdaria.cloud;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The key of a listing cache's entry: its line number, so the entries keep the order they were
 * listed in.
 */
public class LineKey implements BpTreeKey
{
	private final int line;

	public LineKey()
	{
		this(0);
	}

	public LineKey(int line)
	{
		this.line = line;
	}

	public void write(DataOutput out) throws IOException
	{
		// Four bytes, big-endian, as DataOutput writes ints; read takes the same four.
		out.writeInt(line);
	}

	/**
	 * Returns a new key; this instance's own line is not used.
	 */
	public BpTreeKey read(DataInput in) throws IOException
	{
		return new LineKey(in.readInt());
	}

	public int compareTo(Object o)
	{
		return Integer.compare(line, ((LineKey) o).line);
	}

	public String toString()
	{
		return String.valueOf(line);
	}
}
