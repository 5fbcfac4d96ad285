package com.ixdaria.restore;

/**
 *  abstract class empty method implementation of onEvent(..)
 *  so instances of event listener does not need to provide an implementation
 *  of onEvent(..)
 */
public abstract class CacheEventAdapter extends ListenerBase implements CacheEventListener
{
    public CacheEventAdapter()
    {
        super();
    }
    
    /**
     * Does nothing by default.
     */
    @Override
    public void onEvent(CacheEvent cacheEvent)
    {
        // override to post processing of cache event
    }
}
