/*
 * Gunzips a stream through a 64 KiB input buffer; reading needs no setting for the level the
 * writer chose.
 */
package com.ixdaria.backup;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads what CompressingOutputStream wrote.
 */
public class DecompressingInputStream extends GZIPInputStream
{
	public DecompressingInputStream(InputStream in) throws IOException
	{
		super(in, 65536);
	}
}
