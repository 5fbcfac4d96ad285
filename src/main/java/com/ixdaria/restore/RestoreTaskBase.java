package com.ixdaria.restore;

import com.ixdaria.afc.util.DateUtil;
import com.ixdaria.afc.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

/**
 * Base for restore tasks, holding the job options and the cancelled flag.
 */
public abstract class RestoreTaskBase
{

    protected final Object lock = new Object();

    protected RestoreOption context;

    protected boolean cancelled = false;

    /**
     * A constructor to initialize class fields
     * 
     * @param pContext
     *      Contain the restore job's configuration options
     */
    public RestoreTaskBase(RestoreOption pContext)
    {
        context = pContext;
    }

    public abstract void execute();

    /**
     * Check if the file should be restored.
     * The base implementation always returns true.
     * 
     * @param pFile
     *     File to check.
     * @param pIgnoreLowerCase 
     *     Ignore checking for the same file in different case
     * @return true when ok to start restore
     */
    public boolean shouldRestore(BackupFile pFile, boolean pIgnoreLowerCase) throws RestoreCheckException, IOException, SQLException
    {
        return true;
    }

    /**
     * Check if the task is skipped because it has been cancelled
     * 
     * @param pFile
     * @return true if cancelled
     */
    public boolean isSkipped(BackupFile pFile)
    {
        return cancelled;
    }

    /**
     * Create the restore file set.
     *
     * @param pFactory factory of allocating restored file sets.
     * @param pContext restored context
     * @return restore file set
     */
    public abstract AbstractRestoreFileSet runRestore(RestoreTaskFactory pFactory, RestoreContext pContext)
                    throws IOException, InterruptedException, SQLException;

    /**
     * Build name for report and async dialog
     *
     * @param pLabel lable to be used for the restore item
     * @return name for report
     */
    protected abstract String buildName(String pLabel);

    /**
     * log info message via restore event
     *
     * @param pMsg message to be logged
     */
    protected void logInfo(String pMsg)
    {
        context.restoreEvent.logInfo(pMsg);
    }

    /**
     * log warning message via restore event
     *
     * @param pMsg message to be logged
     */
    protected void logWarning(String pMsg)
    {
        context.restoreEvent.warn(pMsg);
    }

    /**
     * log error message via restore event
     *
     * @param pMsg message to be logged
     */
    protected void logError(String pMsg, Throwable pThrowable)
    {
        // The cause's message is appended only when a throwable is given.
        if (pThrowable != null)
        {
            pMsg += " Reason = " + pThrowable.getMessage();
        }

        context.restoreEvent.error(pMsg);
    }

    /**
     * build name for restored file set
     * @param pName filename to be restored
     * @return restored name
     */
    protected String buildRestoredName(String pName)
    {

        // The result is made of the restore set name, the given name and a second-resolution
        // timestamp, for example "Set1_mail_RestoredAt20240101120000". Two calls in the same
        // second give the same result.
        return context.restoreSet.getFileSet() + "_" + pName + "_RestoredAt" + DateUtil.format(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss");
    }

    /**
     * find an available name
     * @param pFile the target file to find if not exists
     * @return pFile if it not exists. Otherwise, the first name generated from pFile and an index that does not exist
     */
    protected File findAvailableFile(File pFile)
    {
        // Tries pFile first, then indexed names starting at 1 until one does not exist. This only
        // checks for existence; nothing is created or reserved.
        int i = 0;
        File file = pFile;
        while (FileUtil.exists(file))
        {
            file = ChunkReader.getIndexedFile(pFile, ++i);
        }
        return file;
    }

}
