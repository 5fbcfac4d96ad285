package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;

/**
 * What the file system of a path holds.
 */
public class FileSystemInfo
{
	/**
	 * One shared instance; it holds no state.
	 */
	private static final FileSystemInfo INSTANCE = new FileSystemInfo();

	public static FileSystemInfo getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Bytes free for this program on the volume of the path; a path that does not exist fails.
	 */
	public long getFreeSpace(String path) throws IOException
	{
		File f = new File(path);
		// Checked first because getUsableSpace gives 0 for a missing path, which would read as a
		// full volume.
		if (!f.exists())
		{
			throw new IOException("No such path: " + path);
		}
		return f.getUsableSpace();
	}
}
