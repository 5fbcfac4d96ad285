package com.ixdaria.sharepoint;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries last looked up by key, at most the size (the least recently used go first).
 */
public class FileInfoCache
{
    private final Map<String, Object> entries;

    public FileInfoCache( final int size )
    {
        // The map is access-ordered (true), so get moves a key to the newest end.
        // removeEldestEntry drops the least recently used key once the size is passed. For
        // example, with size 2: put a, put b, get a, put c drops b. Each single call is
        // synchronized.
        entries = Collections.synchronizedMap( new LinkedHashMap<String, Object>( 16, 0.75f, true )
        {
            protected boolean removeEldestEntry( Map.Entry<String, Object> eldest )
            {
                return size() > size;
            }
        } );
    }

    public Object get( String key )
    {
        return entries.get( key );
    }

    public void put( String key, Object value )
    {
        entries.put( key, value );
    }

    public void clear()
    {
        entries.clear();
    }
}
