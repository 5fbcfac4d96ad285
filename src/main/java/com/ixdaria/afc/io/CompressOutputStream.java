package com.ixdaria.afc.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Writes GZIP; a file that is compressed already is only stored in it (no compression level).
 */
public class CompressOutputStream extends GZIPOutputStream
{
	public CompressOutputStream(OutputStream out, boolean alreadyCompressed) throws IOException
	{
		// 64 KB output buffer.
		super(out, 64 * 1024);
		// Level 0 still writes valid GZIP, so DecompressInputStream reads both kinds alike.
		if (alreadyCompressed)
			def.setLevel(Deflater.NO_COMPRESSION);
	}
}
