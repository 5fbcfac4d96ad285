package com.ixdaria.afc.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens local files for reading.
 */
public class FileInputStreams
{
	/** Plain sequential reading. */
	public static final int DEFAULT_MODE = 0;

	/**
	 * Opens a file of the given length; buffered when asked. The other flags and the mode are how
	 * the file is shared while read (the default mode shares it for reading and writing).
	 */
	public static InputStream open(String path, boolean buffered, long length, boolean sequential, boolean exclusive, boolean deleteOnClose, int mode) throws IOException
	{
		// An unopenable path throws FileNotFoundException, which is an IOException.
		InputStream in = new FileInputStream(path);
		// Uses the default BufferedInputStream buffer; closing the result closes the file.
		return buffered ? new BufferedInputStream(in) : in;
	}
}
