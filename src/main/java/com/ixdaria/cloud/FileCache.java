package com.ixdaria.cloud;

/**
 * The local file cache of a cloud destination; its token provider hands it on as its CacheStore.
 */
public class FileCache implements CacheStore
{
}
