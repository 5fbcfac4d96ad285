package com.ixdaria.sharepoint;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Restores the entities found under one folder of the backup ("parent/name"): the walk adds each
 * entity path it meets there, and restore writes them to the target through the handler's task,
 * with the user's entity options. A restorer that meets an entity of the folder while restoring
 * another hands it over (apply): it is restored in the same run. A task of a plain session (no
 * server to write to) restores nothing: its entities were downloaded by the walk.
 */
public class EntityHandler implements FileHandler
{
    private final String key;

    private final AbstractLoggingTask task;

    private final RestoreTarget options;

    /**
     * Insertion order, so paths are restored in the order they were met. The set drops duplicates.
     */
    private final Set<String> paths = new LinkedHashSet<String>();

    public EntityHandler( String key, AbstractLoggingTask task, RestoreTarget options )
    {
        this.key     = key;
        this.task    = task;
        this.options = options;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Synchronized because the walk and restorers may add paths while restore() reads them.
     */
    public synchronized void addPath( String path )
    {
        paths.add( path );
    }

    public void apply( RestoreConfig config, String path, SharePointRestoreContext context, RestoreOptions restoreOptions )
    {
        addPath( path );
    }

    public void restore( EntityRestoreSession session )
    {
        // A task that is not SpoEntityRestoreTask restores nothing here.
        if ( !( task instanceof SpoEntityRestoreTask ) )
            return;
        // Paths already restored. Each path is restored once even though the set is scanned from
        // the start each time.
        Set<String> done = new HashSet<String>();
        // Paths added during the loop, for example by apply() from a restorer, are picked up on
        // the next call to next().
        for ( String path; ( path = next( done ) ) != null; )
            ( ( SpoEntityRestoreTask ) task ).restore( path, options );
    }

    /**
     * Scans under the lock, so adding a path never disturbs an iteration. The cost grows with the
     * square of the number of paths.
     */
    private synchronized String next( Set<String> done )
    {
        for ( String path : paths )
            if ( done.add( path ) )
                return path;
        return null;
    }
}
