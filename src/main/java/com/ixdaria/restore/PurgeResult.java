package com.ixdaria.restore;

/**
 * What a purge of the recycled files removed.
 */
public class PurgeResult
{
}
