/*
 * Wraps one readObject call on an ItemSource for a key so it can run as a Callable; call gives the
 * same result and exceptions as load.
 */
package com.ixdaria.outlook;

class ObjectLoader extends AbstractCallable
{
    final String key;

    final ItemSource source;

    ObjectLoader( ItemSource source, String key )
    {
        this.source = source;
        this.key = key;
    }

    public ObjectResult load()
        throws CloudApiException
    {
        return source.readObject( key );
    }

    @Override
    public Object call()
        throws CloudApiException
    {
        return load();
    }
}
