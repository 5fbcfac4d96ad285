package com.ixdaria.sharepoint;

import java.util.concurrent.atomic.AtomicLong;

import com.ixdaria.afc.util.TaskQueue;

/**
 * The restore a file set is part of: its task queue, session and log, its settings (profile),
 * its totals and progress, whether it is done, and the questions it asks the user (a
 * command-line restore answers no).
 */
public class RestoreManager
{
    public final TaskQueue taskQueue = new TaskQueue( 4 );

    public final RestoreSession session;

    public final RestoreLog logger;

    public boolean sequentialMode;

    private final RestoreSettings profile;

    private final AbstractRestoreCmd cmd;

    private final AtomicLong totalData = new AtomicLong();
    private final AtomicLong totalSize = new AtomicLong();
    private final AtomicLong doneData = new AtomicLong();
    private final AtomicLong doneSize = new AtomicLong();
    /**
     * Volatile so reads see the latest value, though setFileCount sets the two counts one after
     * the other.
     */
    private volatile int fileCount;
    private volatile int errorCount;
    private volatile int processedCount;

    public RestoreManager( AbstractRestoreCmd cmd, RestoreSession session, RestoreLog logger, RestoreSettings profile )
    {
        this.cmd     = cmd;
        this.session = session;
        this.logger  = logger;
        this.profile = profile;
    }

    public RestoreSettings getProfile()
    {
        return profile;
    }

    /**
     * Adds to (add) or takes from the totals to restore, of the data and of the sizes written.
     */
    public void updateTotal( boolean add, boolean dataToo, long data, long size )
    {
        // With add false the amounts are subtracted: size 100 takes 100 from the total size.
        long sign = add ? 1 : -1;
        // Without dataToo only the size total moves.
        if ( dataToo )
            totalData.addAndGet( sign * data );
        totalSize.addAndGet( sign * size );
    }

    /**
     * Sets (reset) or adds to the data and sizes restored so far.
     */
    public void updateProgress( boolean reset, boolean dataToo, long data, long size )
    {
        // A reset sets both values whatever dataToo says.
        if ( reset )
        {
            doneData.set( data );
            doneSize.set( size );
            return;
        }
        if ( dataToo )
            doneData.addAndGet( data );
        doneSize.addAndGet( size );
    }

    public long getTotalSize()
    {
        return totalSize.get();
    }

    public void setFileCount( int count, int errors )
    {
        fileCount  = count;
        errorCount = errors;
    }

    public void setProcessedCount( int count )
    {
        processedCount = count;
    }

    public int getFileCount()
    {
        return fileCount;
    }

    public boolean isDone()
    {
        // Done only when the command is aborted.
        return cmd.isAborted();
    }

    /**
     * Asks the user (the question by its code, the choices it offers, its text); a restore run
     * from the command line has nobody to ask and answers no.
     */
    public boolean confirm( String code, int choices, String[] text )
    {
        for ( String t : text )
            logger.warning( t );
        // Always no, after each line of the question is logged as a warning.
        return false;
    }
}
