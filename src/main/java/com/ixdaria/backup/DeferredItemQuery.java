/*
 * Captures an Item and an Entry key and, on every get, runs outer.service.queryItem with them
 * through compute, returning a fresh ItemQueryResult each time.
 */
package com.ixdaria.backup;

class DeferredItemQuery extends Deferred
{
    final Item  item;
    final Entry key;
    final Outer outer;

    DeferredItemQuery
    (
        final Outer outer,
        Item   par1,
        Entry  par2)
    {
        super();
        this.outer  = outer;
        this.item   = par1;
        this.key    = par2;
    }

    public ItemQueryResult compute()
    {
        return outer.service.queryItem(item, key);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
