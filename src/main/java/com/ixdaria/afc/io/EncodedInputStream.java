package com.ixdaria.afc.io;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The encoded (compressed and/or encrypted) bytes of a block, read as they are made.
 */
public class EncodedInputStream extends FilterInputStream
{
	private final int sourceLength;

	public EncodedInputStream(InputStream encoded, int sourceLength)
	{
		super(encoded);
		// The source length is only carried along, not checked against the bytes read.
		this.sourceLength = sourceLength;
	}

	/** The length of the data before encoding. */
	public int getSourceLength()
	{
		return sourceLength;
	}
}
