package com.ixdaria.event;

/**
 * The filters of a backup task.
 */
public interface FilterList
{
	/**
	 * @throws IndexOutOfBoundsException past the last item
	 */
	FilterItem getItem(int index);
}
