/*
 * Captures a QueryTarget, an Entry, a QueryMode and a QueryFilter and, every time get is called,
 * forwards all four in that order through compute to outer.service.queryQuad, returning a
 * QueryResult; nothing is cached between calls.
 */
package com.ixdaria.backup;

class DeferredQuadQuery extends Deferred
{
    final QueryTarget first;
    final Entry     second;
    final QueryMode third;
    final QueryFilter     fourth;
    final Outer outer;

    DeferredQuadQuery
    (
        final Outer outer,
        QueryTarget               par1,
        Entry                     par2,
        QueryMode        par3,
        QueryFilter        par4)
    {
        super();
        this.outer  = outer;
        this.first  = par1;
        this.second = par2;
        this.third  = par3;
        this.fourth = par4;
    }

    public QueryResult compute()
    {
        return outer.service.queryQuad(first, second, third, fourth);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
