package com.ixdaria.outlook;

/**
 * An entry that hands out copies of itself as items.
 */
public interface ItemProvider extends Item
{
	Item asItem();

	default Item copyAsItem()
	{
		// Returns asItem() unless an implementation overrides it.
		return asItem();
	}
}
