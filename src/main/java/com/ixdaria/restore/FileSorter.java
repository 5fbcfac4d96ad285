package com.ixdaria.restore;

import java.util.Comparator;

/**
 * The order of the dated copies of the client's settings on a destination (HOST-yyyy-MM-dd.xml.cgz):
 * by name, newest first.
 */
public class FileSorter
{
    /**
     * Compares b to a, so names sort descending and, with the date in the name, the newest copy
     * comes first. Any entry that is not a FileEntry2 throws ClassCastException.
     */
    public static final Comparator ORDER = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            return ((FileEntry2) b).getName().compareTo(((FileEntry2) a).getName());
        }
    };
}
