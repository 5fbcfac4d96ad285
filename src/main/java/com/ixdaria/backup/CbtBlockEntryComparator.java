package com.ixdaria.backup;

import java.util.Comparator;

/**
 * Orders CBT log entries by change number, then by data offset.
 */
public class CbtBlockEntryComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		CbtBlockEntry e1 = (CbtBlockEntry) o1;
		CbtBlockEntry e2 = (CbtBlockEntry) o2;
		// Ties fall to the data offset, so only entries equal in both compare 0. The length is
		// never compared.
		int c = Long.compare(e1.sequenceNo(), e2.sequenceNo());
		return c != 0 ? c : Long.compare(e1.dataOffset(), e2.dataOffset());
	}
}
