package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.IndexNotFoundException;

/**
 * The index of a sub-index (a host or mailbox of the set) is not on the destination.
 */
public class SubIndexNotFoundException
	extends IndexNotFoundException
{
	public SubIndexNotFoundException(String message)
	{
		// A subtype of IndexNotFoundException, so a handler of that type catches this one too.
		super(message);
	}
}
