package com.ixdaria.restore;

/**
 * Shared switches of the cloud storage classes that implement it.
 */
public interface ConcatenatedSource
{
    /** Debug output of the storage classes; off. */
    boolean DEBUG = false;
}
