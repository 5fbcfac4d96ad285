/*
 * Orders FileItem objects by name length, shortest first, and breaks ties by comparing the
 * uppercased names; compare casts both arguments to FileItem, so only FileItem lists can be sorted
 * with it.
 */
package com.ixdaria.obx.core.backup.file;

import java.util.Comparator;

/**
 * Comparator sorting items by name length in ascending order
 */

final class AscendingNameComparator implements Comparator
{
    public int compareItems(FileItem arg1, FileItem arg2)
    {
        if((arg1 == null) || (arg2 == null))
        {
            return 0;
        }
        else
        {
            // Equal lengths fall back to case-insensitive order: "abc" against "ABD" compares
            // "ABC" with "ABD" and returns a negative value.
            if (arg1.getName().length() == arg2.getName().length())
            {
                return arg1.getName().toUpperCase().compareTo(arg2.getName().toUpperCase());
            }
            else
            {
                if (arg1.getName().length() > arg2.getName().length())
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }
        }
    }

    public int compare(Object o1, Object o2)
    {
        return compareItems((FileItem)o1, (FileItem)o2);
    }
}
