/*
 * Adapts a listing iterator so each record comes back as a new FileEntry linked to the listed
 * folder's entry, and passes close on to the source when it can be closed.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.ani.util.CloseableIterator;

import java.util.Iterator;

public class WrappedBackupIterator 
implements CloseableIterator, Iterator
{
	private Iterator delegate;
	private FileEntry parent;
	
	protected WrappedBackupIterator(Iterator iter, FileEntry parent)
	{
		this.delegate = iter;
		this.parent = parent;
	}

	@Override
	public boolean hasNext() 
	{
		return delegate.hasNext();
	}

	public FileEntry nextWrapped() 
	{
		RestoreFileRecord bkp = (RestoreFileRecord) delegate.next();
		FileEntry entry = new FileEntry(bkp);
		
		if (parent != null)
		{
			entry.setParent(parent);
		}
		
		return entry;
	}

	@Override
	public void close()
	{
		if (delegate instanceof CloseableIterator)
		{
			((CloseableIterator) delegate).close();
		}
	}

	@Override
	public Object next()
	{
		return nextWrapped();
	}
	
}
