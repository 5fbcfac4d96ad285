/*
 * Wraps opening an ItemSource stream for one key as a Callable; call returns the InputStream that
 * load opens.
 */
package com.ixdaria.outlook;

import java.io.InputStream;

class StreamLoader extends AbstractCallable
{
    final String key;

    final ItemSource source;

    StreamLoader( ItemSource source, String key )
    {
        this.source = source;
        this.key = key;
    }

    public InputStream load()
    {
        return source.openStream( key );
    }

    @Override
    public Object call()
    {
        return load();
    }
}
