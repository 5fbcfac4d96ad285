package com.ixdaria.restore;

/**
 *  CacheFileHandleBase
 *  This is for class that wraps a file.<br>
 *  It is intended to help implement caching system.<br><br>
 *  It has 3 operations, read(..), write(..), close() only.
 */
public abstract class CacheFileHandleBase extends CacheFileHandle {
}
