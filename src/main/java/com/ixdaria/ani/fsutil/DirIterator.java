package com.ixdaria.ani.fsutil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The entries of one folder, by name, each as a {@link ChildFile} listed in that folder.
 */
public class DirIterator implements Iterator
{
	private final String dir;
	private final File[] files;
	private int next = 0;

	private DirIterator(String dir, File[] files)
	{
		this.dir = dir;
		this.files = files;
	}

	/** Lists the folder; a path that is no readable folder fails. */
	public static DirIterator open(String dir) throws IOException
	{
		// listFiles gives null when the path is not a folder or cannot be read.
		File[] files = new File(dir).listFiles();
		if (files == null)
		{
			throw new IOException("Cannot list " + dir);
		}
		// File order is path order, so entries come out by name; on Windows case is ignored.
		Arrays.sort(files);
		return new DirIterator(dir, files);
	}

	public boolean hasNext()
	{
		return next < files.length;
	}

	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		File f = files[next++];
		// isDirectory and isFile follow links, so a link reports what it points to; anything else
		// is SPECIAL.
		return new ChildFile(dir, f.getName(), f.isDirectory() ? FileType.DIRECTORY : f.isFile() ? FileType.FILE : FileType.SPECIAL, f.lastModified(), f.length());
	}

	public void close()
	{
		// Closing only ends the iteration; hasNext is false from then on.
		next = files.length;
	}
}
