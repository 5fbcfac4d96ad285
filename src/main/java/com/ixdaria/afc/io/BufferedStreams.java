package com.ixdaria.afc.io;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Buffers streams read in small pieces.
 */
public class BufferedStreams
{
	/**
	 * The stream behind a buffer of the given size; with reuse a stream that is buffered already
	 * is given back as it is.
	 */
	public static InputStream wrap(InputStream in, int size, boolean reuse)
	{
		// A BufferedInputStream is returned as is whatever its buffer size, so size then has no
		// effect.
		if (reuse && in instanceof BufferedInputStream)
			return in;
		return new BufferedInputStream(in, size);
	}
}
