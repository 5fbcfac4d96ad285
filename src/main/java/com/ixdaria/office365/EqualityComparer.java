/*
 * Lets any areEqual implementation also serve as the backup comparator, whose matches simply
 * forwards to areEqual.
 */
package com.ixdaria.office365;

public interface EqualityComparer extends com.ixdaria.backup.EqualityComparator
{
    boolean areEqual(Object a, Object b);

    @Override
    default boolean matches(Object a, Object b)
    {
        return areEqual(a, b);
    }
}
