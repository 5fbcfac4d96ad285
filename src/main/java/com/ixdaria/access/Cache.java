package com.ixdaria.access;

/**
 * Entries an AccessManager keeps between accesses.
 */
public interface Cache
{
}
