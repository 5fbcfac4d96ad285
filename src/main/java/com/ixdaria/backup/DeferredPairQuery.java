/*
 * Stores two Entry values, left and right, and on each get passes them in that order through
 * compute to outer.service.queryPair, returning the resulting Entry.
 */
package com.ixdaria.backup;

class DeferredPairQuery extends Deferred
{
    final Entry left;
    final Entry right;
    final Outer outer;

    DeferredPairQuery
    (
        final Outer outer,
        Entry par1,
        Entry par2)
    {
        super();
        this.outer  = outer;
        this.left   = par1;
        this.right  = par2;
    }

    public Entry compute()
    {
        return outer.service.queryPair(left, right);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
