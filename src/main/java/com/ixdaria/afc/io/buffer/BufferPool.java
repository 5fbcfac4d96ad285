package com.ixdaria.afc.io.buffer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Reuses copy buffers: acquire gives a released buffer of at least the size asked for, or a new
 * one.
 */
public class BufferPool
{
	private static final ConcurrentLinkedQueue<byte[]> free = new ConcurrentLinkedQueue<byte[]>();

	public static byte[] acquire(int size)
	{
		for (byte[] b : free)
		{
			if (b.length >= size && free.remove(b))
				return b;
		}
		return new byte[size];
	}

	public static void release(byte[] buffer)
	{
		if (buffer != null && free.size() < 16)
			free.add(buffer);
	}
}
