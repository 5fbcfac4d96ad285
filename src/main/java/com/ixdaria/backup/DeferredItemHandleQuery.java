/*
 * Stores an Item and a Handle; get calls compute, which hands both to
 * outer.service.queryItemHandle and returns the HandleResult, running the query anew on every
 * call.
 */
package com.ixdaria.backup;

class DeferredItemHandleQuery extends Deferred
{
    final Item item;
    final Handle handle;
    final Outer outer;

    DeferredItemHandleQuery
    (
        final Outer outer,
        Item                 item,
        Handle               handle)
    {
        super();
        this.outer   = outer;
        this.item    = item;
        this.handle  = handle;
    }

    public HandleResult compute()
    {
        return outer.service.queryItemHandle(item, handle);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
