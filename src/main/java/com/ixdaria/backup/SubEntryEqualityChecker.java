package com.ixdaria.backup;

/**
 * Compares SubEntry instances. SubEntry adds no field of its own, so two of them match when the
 * shared base fields do; ParamEntryEqualityChecker builds on this.
 */
public class SubEntryEqualityChecker extends EqualityChecker
{
    /**
     * Callers holding typed SubEntry values can call this directly and skip the casts in
     * deepEquals.
     */
    public boolean equalsSubEntry(SubEntry first, SubEntry second)
    {
        // Must use super, because the deepEquals override below routes back here.
        return super.deepEquals(first, second);
    }

    /**
     * Anything other than a SubEntry throws ClassCastException.
     */
    @Override
    public boolean deepEquals(BaseEntry first, BaseEntry second)
    {
        return equalsSubEntry((SubEntry)first, (SubEntry)second);
    }
}
