package com.ixdaria.restore;

import java.io.Serializable;

/**
 * The progress figures of one restored item: when it started, the bytes it is to have, the bytes
 * read from the backup data and written to it, and the extra work (e.g. a rebuild) declared and
 * done. Kept with the item's temp-file record so an interrupted restore carries on from them.
 */
public class ProgressCounters implements Serializable
{
	public long startTime;
	public long totalSize;
	public long dataSize;
	public long writtenSize;
	public long extraTotal;
	public long extraDone;

	/**
	 * The fields are plain and public with no locking, and all six go into the serialized record.
	 */
	public ProgressCounters(long startTime, long totalSize, long dataSize, long writtenSize, long extraTotal, long extraDone)
	{
		this.startTime = startTime;
		this.totalSize = totalSize;
		this.dataSize = dataSize;
		this.writtenSize = writtenSize;
		this.extraTotal = extraTotal;
		this.extraDone = extraDone;
	}

	/**
	 * Takes over the figures of another item's counters (a previous run's).
	 */
	public void load(ProgressCounters c)
	{
		// Copies each of the six values, so later changes to c do not show here.
		startTime = c.startTime;
		totalSize = c.totalSize;
		dataSize = c.dataSize;
		writtenSize = c.writtenSize;
		extraTotal = c.extraTotal;
		extraDone = c.extraDone;
	}
}
