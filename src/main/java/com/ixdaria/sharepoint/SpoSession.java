package com.ixdaria.sharepoint;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of one SharePoint Online restore: what RestoreConfig keeps for the restorers, the
 * entity handlers the walk registers (one for each list or workflow folder it meets: the kinds that have a
 * restorer), and the suffix rewriters of converted documents, by item path.
 */
public class SpoSession extends RestoreConfig implements EntityRestoreSession
{
    private final HelperBase handlers = new HelperBase();

    /**
     * A concurrent map, so puts and reads may come from several threads. Null keys or rewriters
     * are rejected.
     */
    private final Map<String, SuffixRewriter> suffixRewriters = new ConcurrentHashMap<String, SuffixRewriter>();

    public SpoSession( Collection handledTypes )
    {
        super( handledTypes );
    }

    public boolean isEntityType( String extType )
    {
        // Compared by constant name. Only lists and workflows count, since those are the kinds
        // with a restorer.
        return FileFilterConstants.LIST.name().equals( extType ) || FileFilterConstants.WORKFLOW.name().equals( extType );
    }

    public EntityHandler getHandler( String key )
    {
        return handlers.getHandler( key );
    }

    public void putHandler( String key, EntityHandler handler )
    {
        handlers.putHandler( key, handler );
    }

    public Collection<EntityHandler> getHandlers()
    {
        return handlers.getHandlers();
    }

    public SuffixRewriter getSuffixRewriter( String itemPath )
    {
        // null when no rewriter was put for the item path.
        return suffixRewriters.get( itemPath );
    }

    public void putSuffixRewriter( String itemPath, SuffixRewriter rewriter )
    {
        suffixRewriters.put( itemPath, rewriter );
    }

    /**
     * Drops what the restore kept: the restored objects and the rewriters.
     */
    public void close()
    {
        // Registered handlers are not cleared here; only the kept objects and rewriters are.
        objectMaps.clear();
        suffixRewriters.clear();
    }
}
