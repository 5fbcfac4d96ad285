/*
 * Holds one reusable byte array for a chunk, together with the chunk's offset and size and a
 * state. The state moves from NEW to DIRTY, ZERO or CORRUPTED as the chunk is handled, and reset
 * puts it back to NEW.
 */
package com.ixdaria.restore;

import java.util.Arrays;

public class DataBuffer
{
	private byte[] buffer = null;
	private int offset = 0;
	private int size = 0;

	private BufferState state = BufferState.NEW;

	private String corruptionReason = null;

	public void reset(int offset, int size)
	{
		// The array only grows: a later, smaller size keeps the larger array, so getBuffer can be
		// longer than getSize.
		if (buffer == null || buffer.length < size)
		{
			buffer = new byte[size];
		}

		// clear the used region so no data of a previous chunk remains in it
		Arrays.fill(buffer, 0, size, (byte) 0);

		this.size = size;
		this.offset = offset;
		state = BufferState.NEW;
	}

	public byte[] getBuffer()
	{
		if (buffer == null)
		{
			throw new RuntimeException("[DataBuffer.getBuffer] Data buffer is NOT allocated yet");
		}
		return buffer;
	}

	public int getBase()
	{
		return 0;
	}

	public int getSize()
	{
		return size;
	}

	public int getOffset()
	{
		return offset;
	}

	public boolean isInUse()
	{
		// True in every state except NEW, so ZERO and CORRUPTED buffers count as in use too.
		return BufferState.NEW != state;
	}

	public void markDirty()
	{
		state = BufferState.DIRTY;
	}

	public void markZero()
	{
		state = BufferState.ZERO;
	}

	public boolean isCorrupted()
	{
		return BufferState.CORRUPTED == state;
	}

	public String getCorruptionReason()
	{
		return corruptionReason;
	}

	public void markCorrupted(String r)
	{
		state = BufferState.CORRUPTED;
		corruptionReason = r;
	}
}
