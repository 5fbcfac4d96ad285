package com.ixdaria.backup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the backup source for reading.
 */
public class FileOpener
{
	/**
	 * @param buffered whether reads go through a buffer
	 */
	public static InputStream open(String path, boolean buffered) throws IOException
	{
		InputStream in = new FileInputStream(path);
		// With buffered false the raw stream is returned. The caller closes it either way.
		return buffered ? new BufferedInputStream(in) : in;
	}
}
