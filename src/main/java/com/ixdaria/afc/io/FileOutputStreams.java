package com.ixdaria.afc.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output streams to local files.
 */
public class FileOutputStreams
{
	/** A stream that writes the file anew. */
	public static OutputStream open(String path) throws IOException
	{
		// FileOutputStream creates a missing file and truncates an existing one to zero length.
		return new FileOutputStream(path);
	}
}
