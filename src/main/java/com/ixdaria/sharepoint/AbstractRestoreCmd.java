package com.ixdaria.sharepoint;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import com.ixdaria.obx.core.backup.file.BackupFile;

/**
 * A restore command: walks the selected entries of a backup (runRestore, through the job list)
 * in its context, and can be stopped. Restored files are put in the cache folder of the restore
 * session, or in a temp folder.
 */
public abstract class AbstractRestoreCmd
{
    protected final RestoreCmdContext context;

    protected final RestoreSettings settings;

    protected final BackupFile source;

    /**
     * volatile because stop() may be called from a thread other than the one running the restore,
     * which reads the flag through isAborted().
     */
    private volatile boolean aborted;

    protected AbstractRestoreCmd( RestoreCmdContext context, BackupFile source )
    {
        this.context  = context;
        this.settings = context.getSettings();
        this.source   = source;
    }

    /**
     * Runs the restore over the job list, then ends it (onRestoreDone) and closes the command.
     */
    public void execute( RestoreJobListUtil rjl ) throws CommandException, RestoreFailedException, IOException, InterruptedException, SQLException
    {
        // onRestoreDone runs only when runRestore returns normally. close runs either way, and an
        // exception thrown by close replaces the one from the restore.
        try
        {
            runRestore( rjl );
            onRestoreDone();
        }
        finally
        {
            close();
        }
    }

    protected abstract void runRestore( RestoreJobListUtil rjl ) throws RestoreFailedException, IOException, InterruptedException, SQLException;

    protected abstract String getRestorePath( RestoreBlock block );

    protected abstract RestoreFileTarget createRestoreFileTarget( FileDetail detail, File file, String restorePath, BlockHandler blockHandler, BlockHandler blockVerifier );

    protected abstract void logListingStart();

    protected abstract void onRestoreDone();

    protected abstract FileListing createFileListing( RandomAccessFileCache pages );

    protected abstract BackupFile getBackupFile( String backupPath );

    /**
     * Whether the restore writes to where the entries were backed up from.
     */
    public abstract boolean isOriginalLocation();

    /**
     * What the restore's file set works in: this restore (its session, log and settings) as its
     * manager, and the key the stored data are read with.
     */
    protected RestoreContext2 getRestoreContext()
    {
        // A new context is built on each call. Its manager is this command, with the session, log
        // and settings of its context.
        return new RestoreContext2( null, new RestoreManager( this, context.restoreSession, context.log, settings ), null, null,
                new RestoreProgress( context.resolveEncryptingKey( null, null ), 3 ), settings );
    }

    public void stop()
    {
        aborted = true;
    }

    public boolean isAborted()
    {
        return aborted;
    }

    /**
     * The folder restored files are put in: the session's temp folder for temporary files, else
     * its cache folder; made when asked.
     */
    protected String resolveCachePath( boolean temporary, boolean create )
    {
        // A temporary file goes to the session's temp folder, anything else to its cache path.
        File folder = temporary ? context.restoreSession.getTempFolder() : new File( context.restoreSession.getCachePath() );
        // The folder's path is returned whether or not it exists or could be made.
        if ( create )
            folder.mkdirs();
        return folder.getPath();
    }

    /**
     * This does nothing here. It is the hook execute's finally block always reaches.
     */
    public void close() throws CommandException, RestoreFailedException, IOException, InterruptedException, SQLException
    {
    }
}
