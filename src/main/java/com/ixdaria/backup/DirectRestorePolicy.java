package com.ixdaria.backup;

/**
 * A restore policy under which the handler restores directly, without looking up metadata files
 * under the requested path.
 * 
 */
public class DirectRestorePolicy extends RestorePolicy
{
    /**
     * Only its type matters; restoreMetadata checks for it before listing anything.
     */
    protected DirectRestorePolicy()
    {
    }
}
