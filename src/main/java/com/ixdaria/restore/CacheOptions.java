/*
 * Abstract class with no members; it is passed as the options argument of the resource caches.
 */
package com.ixdaria.restore;

public abstract class CacheOptions
{
}
