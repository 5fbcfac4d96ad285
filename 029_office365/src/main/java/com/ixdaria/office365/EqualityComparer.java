package com.ixdaria.office365;

/**
 * Equality test on untyped objects, used by the chained comparators.
 */
public interface EqualityComparer
{
    boolean areEqual(Object a, Object b);
}
