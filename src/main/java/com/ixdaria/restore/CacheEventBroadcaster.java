/*
 * Wraps each broadcast source in a CacheEvent and delivers it to every registered listener in list
 * order while holding the registry's listener lock.
 */
package com.ixdaria.restore;

import java.util.List;

public class CacheEventBroadcaster extends ListenerRegistry
{
    public CacheEventBroadcaster()
    {
        super();
    }

    public void broadcast(Object source)
    {
        CacheEvent cacheEvent = new CacheEvent(this, source);
        // Listeners run under listenerLock, so a listener that blocks also stalls every other
        // caller waiting on that lock.
        listenerLock.lock();
        try
        {
            for(CacheEventListener listener: (List<CacheEventListener>)listeners)
            {
                listener.onEvent(cacheEvent);
            }
        }
        finally
        {
            listenerLock.unlock();
        }
    }
}
