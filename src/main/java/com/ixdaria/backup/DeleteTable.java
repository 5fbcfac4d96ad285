package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The items found deleted before the job ran, worked off one by one: a record taken care of is
 * removed. Iterating reads a copy, so records may be removed while it runs.
 */
public class DeleteTable
{
	/**
	 * LinkedHashMap keeps records in the order they were added.
	 */
	private final Map<Long, DeletedRecord> records = new LinkedHashMap<Long, DeletedRecord>();
	/**
	 * Ids start at 1 and are never reused, even after a removal.
	 */
	private long nextId = 1;

	public synchronized DeletedRecord add(ArrayList values, boolean directory)
	{
		DeletedRecord r = new DeletedRecord(nextId++, values, directory);
		records.put(r.getId(), r);
		return r;
	}

	public synchronized void removeRecord(DeletedRecord record)
	{
		records.remove(record.getId());
	}

	public synchronized int size()
	{
		return records.size();
	}

	public synchronized TableIterator openIterator()
	{
		// The copy is taken under the lock, so removing records during the walk does not affect
		// it. Records added later are not seen.
		final List<DeletedRecord> rows = new ArrayList<DeletedRecord>(records.values());
		return new TableIterator()
		{
			private Iterator<DeletedRecord> it = rows.iterator();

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
				// After close, hasNext returns false.
				it = null;
			}
		};
	}
}
