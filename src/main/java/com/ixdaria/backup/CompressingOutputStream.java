package com.ixdaria.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Gzips what is written; text-like files get the strongest level, others the fastest.
 */
public class CompressingOutputStream extends GZIPOutputStream
{
	public CompressingOutputStream(OutputStream out, boolean maxCompression) throws IOException
	{
		// Uses a 64 KiB buffer.
		super(out, 65536);
		// def is the Deflater that GZIPOutputStream made; the level applies to all data written
		// after this.
		def.setLevel(maxCompression ? Deflater.BEST_COMPRESSION : Deflater.BEST_SPEED);
	}
}
