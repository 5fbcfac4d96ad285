package com.ixdaria.restore;

/**
 * Base type of a storage a backup is written to (StorageTarget).
 */
public interface Storage
{
}
