/*
 * Wraps one readPair call for a key and sub-key on an ItemSource as a Callable task; call returns
 * load's result unchanged.
 */
package com.ixdaria.outlook;

class PairLoader extends AbstractCallable
{
    final String key;

    final String subKey;

    final ItemSource source;

    PairLoader( ItemSource source, String key, String subKey )
    {
        this.source = source;
        this.key = key;
        this.subKey = subKey;
    }

    public PairResult load()
    {
        return source.readPair( key, subKey );
    }

    @Override
    public Object call()
    {
        return load();
    }
}
