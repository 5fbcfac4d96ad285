package com.ixdaria.office365;

import com.ixdaria.backup.EqualityAdapter;

/**
 * Applies one EqualityComparer to two lists, member by member: the backup package's
 * EqualityAdapter under the name the item equality classes use.
 */
public class ChainedEquality extends EqualityAdapter
{
    public ChainedEquality(EqualityComparer comparer)
    {
        // All behaviour comes from EqualityAdapter with this comparer.
        super(comparer);
    }
}
