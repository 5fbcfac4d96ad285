package com.ixdaria.restore;

/**
 * An item that OrderComparator sorts by its order number, lowest first.
 */
public class OrderedItem
{
	/**
	 * The field is public and mutable; changing it while the item sits in a sorted collection
	 * breaks that order.
	 */
	public long order;

	public OrderedItem(long order)
	{
		this.order = order;
	}
}
