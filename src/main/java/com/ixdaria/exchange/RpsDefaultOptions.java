/*
 * Supplies a cache entry that is never a leaf and has no link target.
 */
package com.ixdaria.exchange;

class RpsDefaultOptions extends BaseCacheEntry
{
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
