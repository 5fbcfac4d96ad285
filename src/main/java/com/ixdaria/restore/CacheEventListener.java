/*
 * Callback interface through which a broadcaster hands each cache event to listeners.
 */
package com.ixdaria.restore;

public interface CacheEventListener extends Listener
{
    public void onEvent(CacheEvent cacheEvent);
}
