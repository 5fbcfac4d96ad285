package com.ixdaria.afc.io.buffer;

/**
 * The static form of the shared buffer pool (com.ixdaria.afc.io.BufferPool.INSTANCE) that some
 * callers name: acquire gives a kept buffer of the size asked for, or a new one.
 */
public class BufferPool
{
	public static byte[] acquire(int size)
	{
		return com.ixdaria.afc.io.BufferPool.INSTANCE.allocate(size);
	}

	/**
	 * The buffer goes back to the shared pool; the caller must not use it afterwards.
	 */
	public static void release(byte[] buffer)
	{
		com.ixdaria.afc.io.BufferPool.INSTANCE.release(buffer);
	}

	/**
	 * allocate and free are other names for acquire and release.
	 */
	public static byte[] allocate(int size)
	{
		return acquire(size);
	}

	public static void free(byte[] buffer)
	{
		release(buffer);
	}
}
