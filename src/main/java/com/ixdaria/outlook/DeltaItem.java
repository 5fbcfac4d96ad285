package com.ixdaria.outlook;

/**
 * One change of a delta listing: the key of the item it concerns, and whether it deleted it.
 */
public interface DeltaItem extends DeletionInfo
{
	/**
	 * Names the item a change concerns, whether deleted or not.
	 */
	String getKey();
}
