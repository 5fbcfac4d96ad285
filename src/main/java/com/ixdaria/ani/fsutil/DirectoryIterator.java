package com.ixdaria.ani.fsutil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

/**
 * The entries of one folder, by name, each as a {@link ChildFile}; closed when done.
 */
public class DirectoryIterator implements Iterator
{
	private DirIterator it;

	private DirectoryIterator(DirIterator it)
	{
		this.it = it;
	}

	/**
	 * Lists the folder; a path that is no readable folder fails.
	 */
	public static DirectoryIterator open(String dir)
	{
		try
		{
			return new DirectoryIterator(DirIterator.open(dir));
		}
		catch (IOException e)
		{
			// Wrapped unchecked so open needs no throws clause; the IOException stays as its
			// cause.
			throw new UncheckedIOException(e);
		}
	}

	public boolean hasNext()
	{
		return it != null && it.hasNext();
	}

	public Object next()
	{
		return it.next();
	}

	public void close()
	{
		// Drops the listing; hasNext is false afterwards.
		it = null;
	}
}
