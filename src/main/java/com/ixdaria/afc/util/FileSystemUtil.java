package com.ixdaria.afc.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Checks and makes folders of the local file system for the restore.
 */
public class FileSystemUtil
{
	/**
	 * Makes the folder with its parents; an error when it is not there afterwards.
	 */
	public static void createDirs(File dir) throws IOException
	{
		// mkdirs also returns false when the folder already exists, so only a missing folder
		// afterwards is an error.
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new IOException("Fail to create directory '" + dir.getAbsolutePath() + "'");
	}

	/**
	 * Whether a file at the path can be opened for random-access writing: a test file is made
	 * there and removed again.
	 */
	public static boolean isRandomAccessAllowed(String path)
	{
		File f = new File(path);
		// Remembered so that the finally block deletes only a file the test made.
		boolean existed = f.exists();
		try
		{
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			try
			{
				long len = raf.length();
				// Rewrites byte 1 with its own value (0 when the file has at most one byte), then
				// restores the length. Example: an empty file grows to 2 bytes and is cut back to
				// 0.
				raf.seek(1);
				int b = len > 1 ? raf.read() : 0;
				raf.seek(1);
				raf.write(b);
				raf.setLength(len);
			}
			finally
			{
				raf.close();
			}
			return true;
		}
		catch (IOException e)
		{
			// Any failure to open, write or resize counts as not allowed.
			return false;
		}
		finally
		{
			if (!existed)
				f.delete();
		}
	}
}
