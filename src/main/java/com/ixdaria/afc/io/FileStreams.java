package com.ixdaria.afc.io;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens a file on this computer for reading. */
public class FileStreams
{
	/** The file's data; unbuffered when direct (the reader reads in large blocks itself). */
	public static InputStream open(String path, boolean direct) throws IOException
	{
		InputStream in = new FileInputStream(path);
		// A direct caller reads in large blocks itself; every other caller gets a 64 KiB buffer so
		// its small reads stay cheap.
		return direct ? in : new BufferedInputStream(in, 65536);
	}
}
