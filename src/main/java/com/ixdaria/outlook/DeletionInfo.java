package com.ixdaria.outlook;

/**
 * Says whether the change it reports is a deletion.
 */
public interface DeletionInfo
{
	/**
	 * True when the reported change removed the item.
	 */
	boolean isDeleted();
}
