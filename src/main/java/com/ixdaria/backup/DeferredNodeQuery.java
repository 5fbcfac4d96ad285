/*
 * Holds one Node; every get call runs compute, which passes it to outer.service.queryNode and
 * returns a fresh NodeResult.
 */
package com.ixdaria.backup;

class DeferredNodeQuery extends Deferred
{
    final Node node;
    final Outer outer;
    
    DeferredNodeQuery
    (
        final Outer outer,
        Node node)
    {
        super();
        this.outer   = outer;
        this.node    = node;
    }

    public NodeResult compute()
    {
        return outer.service.queryNode(node);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
