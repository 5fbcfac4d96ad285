package com.ixdaria.backup;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Collects TransferFile objects bound for one destination, sorted newest first. It schedules them
 * as a batch when a file for another destination arrives or when flushPending is called. Each
 * flushed file is numbered from 1 with the batch total before scheduling, and the queue is emptied
 * even if scheduling throws.
 */
class PendingFileQueue
{
	private String lastPath;
	private ConcurrentSkipListSet pending = new ConcurrentSkipListSet(
		new LastModifiedComparator(this));

	final void clearPending()
	{
		pending.clear();
	}

	final void flushPending()
	{
		try {
			int i = 0;
			for (Iterator it = pending.iterator(); it.hasNext(); i++) {
				TransferFile file = (TransferFile)it.next();
				file.index = (i + 1);
				file.total = pending.size();
				file.owner.scheduler.schedule(file, file.toString());
			}
		}
		finally {
			lastPath = null;
			pending.clear();
		}
	}

	// Files for a new destination flush the files pending for the previous one
	final void addPending(TransferFile file) 
	{
		// After a flush lastPath is null, so the next file only starts a new batch.
		if ((lastPath != null) &&
			!lastPath.equals(file.dest)) {
			flushPending();
		}
		lastPath = file.dest;
		pending.add(file);
	}
}
