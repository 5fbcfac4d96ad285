/*
 * A Cache that defaults to 4096 in size and reports itself as not seekable.
 */
package com.ixdaria.backup;

public class DefaultBlockBuffer extends Cache
{
	public DefaultBlockBuffer()
	{
		this(4096);
	}

	public DefaultBlockBuffer(int size)
	{
		super(size);
	}

	@Override
	public boolean isSeekable()
	{
		return false;
	}
}
