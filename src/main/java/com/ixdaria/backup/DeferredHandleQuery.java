/*
 * Keeps an Entry and a Handle and forwards them on each get, through compute, to
 * outer.service.queryHandle; the result is not stored, so repeated get calls query again.
 */
package com.ixdaria.backup;

class DeferredHandleQuery extends Deferred
{
    final Entry item;
    final Handle handle;
    final Outer outer;

    DeferredHandleQuery
    (
        Outer outer,
        Entry                 entry,
        Handle                handle)
    {
        super();
        this.outer   = outer;
        this.item    = entry;
        this.handle  = handle;
    }

    public HandleResult compute()
    {
        return outer.service.queryHandle(item, handle);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
