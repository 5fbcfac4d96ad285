package com.ixdaria.sharepoint;

import java.util.Collection;

/**
 * The entity handlers of one restore: the walk of the backup registers a handler for each entity
 * folder it meets (by "parent/name"), and the restore runs them once the walk is done.
 */
public interface EntityRestoreSession
{
    /**
     * Whether a folder of this kind (a FileFilterConstants name) is restored by a handler.
     */
    boolean isEntityType( String extType );

    /**
     * Keys are the folder's "parent/name".
     */
    EntityHandler getHandler( String key );

    /**
     * The order of putHandler calls is the order getHandlers() returns.
     */
    void putHandler( String key, EntityHandler handler );

    /**
     * The handlers in the order they were registered.
     */
    Collection<EntityHandler> getHandlers();
}
