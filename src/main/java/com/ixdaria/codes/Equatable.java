package com.ixdaria.codes;

/**
 * An entry that CountedBase compares; it adds no field to the shared ones.
 */
public interface Equatable extends ComparableEntry {
}
