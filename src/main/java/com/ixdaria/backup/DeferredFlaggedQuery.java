/*
 * Holds a name, a flag and a FlagOption and, each time get is called, passes them through compute
 * to outer.service.queryFlagged and returns its FlaggedResult; nothing is cached, so every get
 * repeats the query.
 */
package com.ixdaria.backup;

class DeferredFlaggedQuery extends Deferred
{
    final String name;
    final boolean               flag;
    final FlagOption  option;
    final Outer outer;

    DeferredFlaggedQuery
    (
        Outer outer,
        String                       name,
        boolean                      flag,
        FlagOption   option)
    {
        super();
        this.outer   = outer;
        this.name    = name;
        this.flag    = flag;
        this.option  = option;
    }

    public FlaggedResult compute()
    {
        return outer.service.queryFlagged(name, flag, option);
    }

    @Override
    public Object get()
    {
        return this.compute();
    }
}
