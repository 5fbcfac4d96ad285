/*
 * Holds a QuerySource and a QueryScope; each get goes through compute to outer.service.query with
 * both, in that order, and returns the Entry it produces.
 */
package com.ixdaria.backup;

class DeferredQueryAB extends Deferred
{
    final QuerySource first;
    final QueryScope second;
    final Outer outer;

    DeferredQueryAB
    (
        Outer outer,
        QuerySource par1,
        QueryScope  par2)
    {
        super();
        this.outer  = outer;
        this.first  = par1;
        this.second = par2;
    }

    public Entry compute()
    {
        return outer.service.query(first, second);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
