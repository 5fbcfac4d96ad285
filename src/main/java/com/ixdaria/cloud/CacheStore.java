package com.ixdaria.cloud;

/**
 * A local cache of a cloud destination, as the token provider of that destination names it.
 */
public interface CacheStore
{
}
