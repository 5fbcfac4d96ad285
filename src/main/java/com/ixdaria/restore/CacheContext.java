/*
 * Empty abstract type for the context that RefCountedCache passes to openEntry.
 */
package com.ixdaria.restore;

public abstract class CacheContext
{

}
