/*
 * Keeps a name and, on each get, looks it up through compute with outer.service.lookupName,
 * returning the NameLookupResult without caching it.
 */
package com.ixdaria.backup;

class DeferredNameLookup extends Deferred
{
    final String name;
    final Outer outer;

    DeferredNameLookup
    (
        Outer outer,
        String                       name)
    {
        super();
        this.outer  = outer;
        this.name   = name;
    }

    public NameLookupResult compute()
    {
        return outer.service.lookupName(name);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
