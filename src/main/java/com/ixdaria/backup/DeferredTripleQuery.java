/*
 * Keeps a QueryTarget, a QueryScope and a QueryMode and, on each get, hands them in that order
 * through compute to outer.service.queryTriple, returning a fresh QueryResult every time.
 */
package com.ixdaria.backup;

class DeferredTripleQuery extends Deferred
{
    final QueryTarget    first;
    final QueryScope     second;
    final QueryMode third;
    final Outer outer;

    DeferredTripleQuery
    (
        Outer outer,
        QueryTarget          par1,
        QueryScope           par2,
        QueryMode   par3)
    {
        super();
        this.outer  = outer;
        this.first  = par1;
        this.second = par2;
        this.third  = par3;
    }

    public QueryResult compute()
    {
        return outer.service.queryTriple(first, second, third);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
