package com.ixdaria.afc.io;

import java.io.File;
import java.io.IOException;

/**
 * The data of a file on this computer, counted as it is sent; a temporary file is deleted when the
 * stream is released.
 */
public class FileUserInputStream extends StreamUserInputStream
{
	private final String path;
	private final boolean temporary;

	public FileUserInputStream(String path, long length, boolean temporary) throws IOException
	{
		// The length is taken as given, not from the file, and also becomes the known size.
		super(FileStreams.open(path, false), length);
		this.path = path;
		this.temporary = temporary;
	}

	@Override
	public void release()
	{
		super.release();
		// The stream is closed first, so the file is deleted only once nothing holds it open.
		if (temporary)
			new File(path).delete();
	}
}
