/*
 * Base iterator over backup entries that hands hasNext and close to a wrapped EntryIterator and
 * treats a null one as empty. Path and directory details are read only when that iterator is a
 * PathEntryIterator. Subclasses must supply next().
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.EntryIterator;
import com.ixdaria.backup.PathEntryIterator;

import java.util.Iterator;

/**
 * Base &lt;{@link Iterator}&gt; over the entries of an {@link EntryIterator}.
 */
public abstract class AbstractNodeIterator implements Iterator
// ===========================================================================
{
	protected EntryIterator nodes;
	protected String iteratorName;
	
	public AbstractNodeIterator(String n, EntryIterator n2)
	// -----------------------------------------------------------------------
	{
		this.iteratorName = n;
		this.nodes = n2;
	}

	/**
	 * Synchronized on this instance together with hasNext, so closing and testing for more entries
	 * never overlap on one iterator.
	 */
	public synchronized void close()
	// -----------------------------------------------------------------------
	{
		if (nodes != null) nodes.close();
	}

	public synchronized boolean hasNext()
	// -----------------------------------------------------------------------
	{
		return nodes != null ? nodes.hasNext() : false;
	}

	public void remove()
	// -----------------------------------------------------------------------
	{
		throw new UnsupportedOperationException("[NodeIterator.remove] Remove is not supported.");
	}
	
	public String getNodePath()
	// -----------------------------------------------------------------------
	{
		// Yields an empty string when the wrapped iterator carries no path, including when it is
		// null.
		return (nodes instanceof PathEntryIterator) ? ((PathEntryIterator) nodes).getPath() : "";
	}
	
	public boolean isDirectory()
	// -----------------------------------------------------------------------
	{
		// A null or path-less iterator reports false.
		return (nodes instanceof PathEntryIterator) ? ((PathEntryIterator) nodes).isDirectory() : false;
	}
}
