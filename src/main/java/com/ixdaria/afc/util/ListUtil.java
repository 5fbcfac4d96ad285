package com.ixdaria.afc.util;

import java.util.List;

/**
 * Null-safe comparison and printing of lists.
 */
public class ListUtil
{
    /**
     * Two nulls are equal; otherwise both lists must hold equal members in the same order.
     */
    public static boolean isEqual(List<?> first, List<?> second)
    {
        // List equality compares members in order, so two different List classes with the same
        // members are equal.
        return (first == null) ? (second == null) : first.equals(second);
    }

    public static String toString(List<?> list)
    {
        // A null list gives "null".
        return String.valueOf(list);
    }

    /**
     * The members, each by its toString, separated by ", " (no brackets); "null" for no list.
     */
    public static String format(List<?> list)
    {
        if (list == null)
        {
            return "null";
        }
        // An empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (Object o : list)
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append(o);
        }
        return sb.toString();
    }
}
