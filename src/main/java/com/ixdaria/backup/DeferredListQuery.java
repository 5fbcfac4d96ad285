/*
 * Wraps a List so that each get call passes it, through compute, to outer.service.queryList and
 * returns that List; results are not kept between calls.
 */
package com.ixdaria.backup;

import java.util.List;

class DeferredListQuery extends Deferred
{
    final List values;
    final Outer outer;

    DeferredListQuery
    (
        final Outer outer,
        List values)
    {
        super();
        this.outer  = outer;
        this.values = values;
    }

    public List compute()
    {
        return outer.service.queryList(values);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
