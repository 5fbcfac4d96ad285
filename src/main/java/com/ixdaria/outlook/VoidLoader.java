/*
 * Wraps one readVoid call for a key as a Callable task; call returns whatever load returns.
 */
package com.ixdaria.outlook;

class VoidLoader extends AbstractCallable
{
    final String key;

    final ItemSource source;

    VoidLoader( ItemSource source, String key )
    {
        this.source = source;
        this.key = key;
    }

    public Void load()
    {
        return source.readVoid( key );
    }

    @Override
    public Object call()
    {
        return load();
    }
}
