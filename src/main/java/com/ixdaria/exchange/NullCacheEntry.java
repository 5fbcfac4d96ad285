/*
 * A cache entry holding only a name: never a leaf, and with no link target.
 */
package com.ixdaria.exchange;

class NullCacheEntry extends BaseCacheEntry
{
	NullCacheEntry(String sName)
	{
		super(sName);
	}

	@Override
	public boolean isLeaf()
	{
		return false;
	}

	@Override
	public String getLinkTarget()
	{
		return null;
	}

}
