package com.ixdaria.backup;

/**
 * An entry that SubEntryEqualityChecker compares; it adds no field to the shared ones.
 */
public interface SubEntry extends BaseEntry
{
}
