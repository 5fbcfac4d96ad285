/*
 * Holds a List and, on each get, hands it through compute to outer.service.summarizeList,
 * returning the ListResult without storing it.
 */
package com.ixdaria.backup;

import java.util.List;

class DeferredListToItem extends Deferred
{
    final List values;
    final Outer outer;

    DeferredListToItem
    (
        final Outer outer,
        List values)
    {
        super();
        this.outer  = outer;
        this.values = values;
    }

    public ListResult compute()
    {
        return outer.service.summarizeList(values);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
