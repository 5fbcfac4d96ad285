/*
 * Sorts FileAttribute objects by name via compareByName; any other element type fails its cast.
 */
package com.ixdaria.exchange;

import java.util.Comparator;

/**
 * Orders file attributes by name.
 */
class FileAttributeComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return ((FileAttribute) o1).compareByName((FileAttribute) o2);
    }
}
