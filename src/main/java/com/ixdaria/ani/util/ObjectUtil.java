package com.ixdaria.ani.util;

import java.util.Arrays;

/**
 * Null-safe value comparison shared by the field-by-field comparators.
 */
public class ObjectUtil
{
    /**
     * Two nulls are equal, a null and a non-null are not. Arrays are equal when their members are
     * (element by element, nested arrays included); anything else decides with its own equals.
     */
    public static boolean isEqual(Object first, Object second)
    {
        // The same reference, two nulls included, is equal without calling equals.
        if (first == second)
        {
            return true;
        }
        if (first == null || second == null)
        {
            return false;
        }
        // One-element wrappers let deepEquals compare arrays by content and other objects by
        // equals: two int[]{1, 2} are equal.
        return Arrays.deepEquals(new Object[] { first }, new Object[] { second });
    }
}
