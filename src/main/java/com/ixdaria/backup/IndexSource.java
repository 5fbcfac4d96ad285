package com.ixdaria.backup;

/**
 * A backup set's index as the backup and restore read it.
 */
public interface IndexSource
{
}
