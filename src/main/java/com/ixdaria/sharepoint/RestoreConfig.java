package com.ixdaria.sharepoint;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state one SharePoint restore shares between its restorers: the objects restored so far, by
 * object type and key (AccessParams registers and finds them), and the entry types that have a
 * handler to apply after the restore.
 */
public class RestoreConfig
{
    /**
     * A concurrent map, because the restorers register and look up objects at the same time; it is
     * package-visible for AccessParams.
     */
    final Map objectMaps = new ConcurrentHashMap();

    private final Set handledTypes = new HashSet();

    public RestoreConfig( Collection handledTypes )
    {
        // The types are copied, so later changes to the caller's collection have no effect; null
        // means no type has a handler.
        if ( handledTypes != null )
            this.handledTypes.addAll( handledTypes );
    }

    public boolean contains( String extType )
    {
        return handledTypes.contains( extType );
    }
}
