/*
 * A buffer that reports itself full once its item count reaches the capacity given, 1024 by
 * default.
 */
package com.ixdaria.exchange;

/**
 * Bounded buffer queue
 * 
 */
public class BoundedBuffer extends BufferBase
{

	private final int capacity;

	public BoundedBuffer()
	{
		this( 1024 );
	}

	public BoundedBuffer( int sz )
	{
		super( sz );
		capacity = sz;
	}

	@Override
	public synchronized boolean isFull()
	{
		return capacity <= items.size();
	}

}
