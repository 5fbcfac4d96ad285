/*
 * Cache entry for a named root that is never a leaf and never has a link target.
 */
package com.ixdaria.exchange;

class NullRootAttribute extends BaseCacheEntry
{

    NullRootAttribute(String name)
    {
        super(name);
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
