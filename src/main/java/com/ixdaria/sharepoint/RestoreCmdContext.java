package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import com.ixdaria.restore.DialogResult;

/**
 * What a restore command runs in: the restore session, the user's options and settings, the log,
 * the folder restored files go to (for a restore to a local folder), the progress, and the
 * encrypting key: the set's own key, or one the user gives through the key dialog (none on the
 * command line) when the data do not decrypt with it. keyLock lets one thread at a time ask.
 */
public class RestoreCmdContext
{
    public final RestoreSession restoreSession;

    public final RestoreLog log;

    public final String restoreLocation;

    public final ReentrantLock keyLock = new ReentrantLock();

    /**
     * Must be set before showKeyRequest or getKeyRequestResult is called, since both call it
     * directly.
     */
    public KeyDialog keyDialog;

    public Object downloadOptions;

    public Object downloadSettings;

    public Object listingConfig;

    private final UserRestoreOptions userOptions;

    private final RestoreSettings settings;

    private final List requeued = new ArrayList();

    private String userKey;

    /**
     * Volatile so that a reader on another thread sees the latest percent without taking a lock.
     */
    private volatile int progress;

    public RestoreCmdContext( RestoreSession restoreSession, UserRestoreOptions userOptions, RestoreSettings settings, RestoreLog log, String restoreLocation )
    {
        this.restoreSession  = restoreSession;
        this.userOptions     = userOptions;
        this.settings        = settings;
        this.log             = log;
        this.restoreLocation = restoreLocation;
    }

    public UserRestoreOptions getUserOptions()
    {
        return userOptions;
    }

    public RestoreSettings getSettings()
    {
        return settings;
    }

    /**
     * The key to read the data with: the one the user gave, else the set's own; null when there is
     * none, or when it is the key that just failed.
     */
    public UploadSession resolveEncryptingKey( UploadSession current, UploadSession failed )
    {
        // Once the user has given a key, it replaces the set's own key for every later call.
        String key = userKey != null ? userKey : restoreSession.getBackupSetConfig().getPlainTextEncryptionKey();
        // When a key just failed and the candidate is that same key, or there is no key at all,
        // null tells the caller there is nothing new to try.
        if ( failed != null && ( key == null || key.equals( failed.getKey() ) ) )
            return null;
        // The current session is reused when it already holds this key, so no new session is made
        // for each call.
        if ( current != null && current.getKey() != null && current.getKey().equals( key ) )
            return current;
        return new UploadSession( key );
    }

    /**
     * Keeps the files that failed to decrypt, to retry them with the next key.
     */
    public synchronized void requeueFiles( List files )
    {
        requeued.addAll( files );
    }

    /**
     * Takes the key the user gave: the files to retry, led by the key; empty for no key.
     */
    public synchronized List applyEncryptingKey( String key )
    {
        List retry = new ArrayList();
        // An empty key counts as none: the user's key stays as it was, and the queued files stay
        // queued.
        if ( key == null || "".equals( key ) )
            return retry;
        userKey = key;
        // The key's session leads the list, followed by the files queued since the last key; the
        // queue is emptied so each file is retried once per key.
        retry.add( new UploadSession( key ) );
        retry.addAll( requeued );
        requeued.clear();
        return retry;
    }

    public void showKeyRequest( String message, String instruction )
    {
        keyDialog.show( message, instruction );
    }

    public DialogResult getKeyRequestResult()
    {
        return keyDialog.getResult();
    }

    public void setProgress( int percent )
    {
        progress = percent;
    }

    public int getProgress()
    {
        return progress;
    }
}
