/*
 * Wraps a table iterator with a single pushback slot: pushBack stores one entry that the next next
 * or nextEntry call returns before reading further from the inner iterator. JobFolderCleaner uses
 * it to hold back an entry until its sub index is reached.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.CloseableIterator;

public class PushbackIterator implements CloseableIterator, TableIterator
{
    final JobFolderCleaner owner;

    private TableIterator inner = null;
    private BackupEntry pending = null;

    public PushbackIterator(final JobFolderCleaner owner, TableIterator inner)
    {
        this.owner = owner;
        this.inner = inner;
    }

    @Override
    public boolean hasNext()
    {
        return pending != null || inner.hasNext();
    }

    public BackupEntry nextEntry()
    {
        if (pending != null)
        {
            BackupEntry bmi = pending;
            pending = null;
            return bmi;
        }

        return (BackupEntry) inner.next();
    }

    @Override
    public void remove()
    {
    }

    @Override
    public void close()
    {
        // Closing leaves a pushed-back entry in place, so hasNext can still be true afterwards.
        inner.close();
    }

    public void pushBack(final BackupEntry bmi)
    {
        // Replaces any entry already pending.
        pending = bmi;
    }

	@Override
	public Object next()
	{
		return nextEntry();
	}
}
