/*
 * Orders TransferFile objects newest first by the source file's last-modified time, for the sorted
 * set in PendingFileQueue.
 */
package com.ixdaria.backup;

import java.util.Comparator;

class LastModifiedComparator
	implements Comparator
{
	final PendingFileQueue queue;
	LastModifiedComparator(PendingFileQueue pq)
	{
		this.queue = pq;
	}
	// Newest first
	public int compareByLastModified(TransferFile file1, TransferFile file2) {
		// The arguments are swapped so that the larger timestamp sorts first, and equal timestamps
		// compare as 0.
		return new Long(file2.fromFile.getLastModified()).compareTo(new Long(file1.fromFile.getLastModified()));
	}
	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByLastModified((TransferFile)obj1, (TransferFile)obj2);
	}
}
