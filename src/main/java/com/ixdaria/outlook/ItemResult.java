package com.ixdaria.outlook;

/**
 * The outcome of one item of an export batch; END marks the end of the batch.
 */
public enum ItemResult implements ClientTaskItem
{
	/**
	 * RETRY means the item is asked for again.
	 */
	SUCCESS, SKIP, ERROR, RETRY, END
}
