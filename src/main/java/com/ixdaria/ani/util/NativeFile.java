package com.ixdaria.ani.util;

import java.io.File;

/**
 * A file of the local file system with its permissions as the backup records them.
 */
public class NativeFile extends File
{
	public NativeFile(String path)
	{
		super(path);
	}

	/** The permissions as "rwx" letters, "-" for each one missing. */
	public String getFilePermission()
	{
		// Checks access for this process, not the owner's mode bits: a read-only file gives "r--".
		return (canRead() ? "r" : "-") + (canWrite() ? "w" : "-") + (canExecute() ? "x" : "-");
	}
}
