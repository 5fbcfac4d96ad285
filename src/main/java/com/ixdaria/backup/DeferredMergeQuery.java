/*
 * Stores an Item and its ItemExtra; get calls compute, which passes both to
 * outer.service.mergeItem and returns the Item it yields, repeating the call each time.
 */
package com.ixdaria.backup;

class DeferredMergeQuery extends Deferred
{
    final Item  item;
    final ItemExtra   extra;
    final Outer outer;

    DeferredMergeQuery
    (
        Outer outer,
        Item  par1,
        ItemExtra   par2)
    {
        super();
        this.outer  = outer;
        this.item   = par1;
        this.extra  = par2;
    }

    public Item compute()
    {
        return outer.service.mergeItem(item, extra);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
