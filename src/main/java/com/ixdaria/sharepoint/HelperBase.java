package com.ixdaria.sharepoint;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entity handlers of a restore, kept in the order they were registered. A plain session has
 * no entity types of its own: its folders are only downloaded.
 */
public class HelperBase implements EntityRestoreSession
{
    /**
     * A LinkedHashMap keeps registration order; putting a key again replaces its handler but keeps
     * its place.
     */
    private final Map<String, EntityHandler> handlers = new LinkedHashMap<String, EntityHandler>();

    /**
     * Always false, so no entry is restored as an entity.
     */
    public boolean isEntityType( String extType )
    {
        return false;
    }

    public synchronized EntityHandler getHandler( String key )
    {
        return handlers.get( key );
    }

    public synchronized void putHandler( String key, EntityHandler handler )
    {
        handlers.put( key, handler );
    }

    /**
     * A view of the map, not a copy: it reflects later puts.
     */
    public synchronized Collection<EntityHandler> getHandlers()
    {
        return handlers.values();
    }
}
