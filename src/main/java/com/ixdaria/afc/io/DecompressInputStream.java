/*
 * Reads GZIP data back through a 64 KiB input buffer, the size CompressOutputStream writes with.
 */
package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads what CompressOutputStream wrote.
 */
public class DecompressInputStream extends GZIPInputStream
{
	public DecompressInputStream(InputStream in) throws IOException
	{
		super(in, 64 * 1024);
	}
}
