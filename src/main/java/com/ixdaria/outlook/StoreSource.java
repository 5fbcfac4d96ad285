package com.ixdaria.outlook;

/**
 * A source whose items live in stores (e.g. the revisions of a drive file): the store of an item
 * and the index of the stores.
 */
public interface StoreSource
{
	/** The key of the store the item (by its path id) lives in. */
	String getStoreId(String pathId);

	/** The source's StoreIndex, read anew. */
	Object getStoreIndex() throws Exception;
}
