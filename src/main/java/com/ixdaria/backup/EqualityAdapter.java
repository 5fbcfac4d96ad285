package com.ixdaria.backup;

import java.util.List;

/**
 * Applies one EqualityComparator to two lists of nested values, member by member.
 */
public class EqualityAdapter
{
    private final EqualityComparator comparator;

    public EqualityAdapter(EqualityComparator comparator)
    {
        this.comparator = comparator;
    }

    /**
     * The same list, or two nulls, are equal. Otherwise both lists must have the same size, and
     * the members at each position must match by the comparator; order counts.
     */
    public boolean areEqual(List<?> first, List<?> second)
    {
        if (first == second)
        {
            return true;
        }
        // If exactly one list is null or the sizes differ, the lists are unequal and the
        // comparator is never consulted.
        if (first == null || second == null || first.size() != second.size())
        {
            return false;
        }
        for (int i = 0; i < first.size(); i++)
        {
            // Members reach the comparator as they are, nulls included.
            if (!comparator.matches(first.get(i), second.get(i)))
            {
                return false;
            }
        }
        return true;
    }
}
