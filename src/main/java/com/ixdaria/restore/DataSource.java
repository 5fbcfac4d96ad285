/*
 * Abstract chunk source: subclasses supply an iterator and a release, and cancel only sets the
 * volatile released flag.
 */
package com.ixdaria.restore;

import java.io.IOException;
import java.util.Iterator;

public abstract class DataSource
{
	protected volatile boolean released = false;

	public abstract Iterator openIterator() throws DatabaseException;

	public abstract void release() throws IOException;

	public void cancel()
	{
		this.released = true;
	}
}
