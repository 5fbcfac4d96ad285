/*
 * Iterator with no elements, used by iterateChildren once the depth limit is reached; next returns
 * null and remove does nothing.
 */
package com.ixdaria.sharepoint;

import java.util.Iterator;

class EmptyBackupIterator
implements Iterator
{
	final RestoreJobListUtil owner;
	
	EmptyBackupIterator(RestoreJobListUtil owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean hasNext()
	{
		return false;
	}

	public FileEntry emptyNext()
	{
		return null;
	}

	@Override
	public void remove()
	{

	}

	@Override
	public Object next()
	{
		return emptyNext();
	}
}
