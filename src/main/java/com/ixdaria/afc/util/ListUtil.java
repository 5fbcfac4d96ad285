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
        return (first == null) ? (second == null) : first.equals(second);
    }

    public static String toString(List<?> list)
    {
        return String.valueOf(list);
    }
}
