package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The backup jobs (and their files) a restore reads: the entries (BackupFile) to restore, in
 * order, and the table of the job's backed-up files for the deletion of extra files.
 */
public class RestoreJobList
{
	private List entries;

	private DeleteTable deleteTable;

	/**
	 * @param deleteTable the job's backed-up files and folders (null: none known)
	 */
	public RestoreJobList(List entries, DeleteTable deleteTable)
	{
		// Copied, so later changes to the caller's list do not reach the restore.
		this.entries = new ArrayList(entries);
		this.deleteTable = deleteTable;
	}

	/** The entries, one after another. */
	public FileIterator2 iterator()
	{
		// Call before release, which sets the list to null.
		final Iterator it = entries.iterator();
		return new FileIterator2()
		{
			public boolean hasNextEntry()
			{
				return it.hasNext();
			}

			public Object nextEntry()
			{
				return it.next();
			}
		};
	}

	/** The job's backed-up files and folders. */
	public synchronized DeleteTable getDeleteTable()
	{
		return deleteTable;
	}

	/** The restore is over: the list lets its entries go. */
	public synchronized void release()
	{
		// Iterators made earlier still hold their entries.
		entries = null;
		deleteTable = null;
	}
}
