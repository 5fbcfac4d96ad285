/*
 * Wraps a List so that each get call sends it, through compute, to outer.service.fetchList and
 * returns the resulting List without keeping it.
 */
package com.ixdaria.backup;

import java.util.List;

class DeferredListFetch extends Deferred
{
    final List values;
    final Outer outer;

    DeferredListFetch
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
        return outer.service.fetchList(values);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
