package com.ixdaria.restore;

import com.ixdaria.afc.io.PositionInputStream;

import java.io.InputStream;

/**
 * A stream that counts the bytes read through it (PositionInputStream's count).
 */
public class SizedInputStream extends PositionInputStream
{
	public SizedInputStream(InputStream in)
	{
		super(in);
	}

	public long getByteCount()
	{
		// The position of PositionInputStream, that is, the bytes read so far.
		return getPosition();
	}
}
