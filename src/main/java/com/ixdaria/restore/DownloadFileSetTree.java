/*
 * Base for a background task that loads a restore file tree: run calls the subclass's loadTree,
 * then logs a no-files message when the source reports finished and the task was not cancelled.
 * Any exception is logged through reportFailure, and done is set whichever way run ends. stop,
 * handle, isEnabled and getDescription return fixed defaults.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.BackgroundTask;
import com.ixdaria.afc.util.TaskEvent;

public abstract class DownloadFileSetTree implements BackgroundTask, RestoreSource
{
    /**
     * Both flags are read once when the class loads and are true only when their system property
     * equals true, ignoring case.
     */
    public static boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.rset.file.DownloadFileSetTree.debug"));
    public static boolean saveXml = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloudbacko.core.rset.file.DownloadFileSetTree.SaveXML"));
    private static LogWriter logger = null;
    private FileSource source;
    protected RestoreSet restoreSet;

    private boolean done;
    private boolean cancelled;

    public DownloadFileSetTree()
    {
    }

    @Override
	public void stop()
    {
    }

    @Override
	public boolean handle(TaskEvent request)
    {
        return false;
    }

    @Override
	public boolean isEnabled()
    {
        return true;
    }
    
    @Override	
	public void run()
	{
        try {
            loadTree();

            // A subclass returning true from shouldSkip suppresses the no-files message.
            if(shouldSkip())
            {
                return;
            }
            else if(isFinished() && !cancelled)
            {
                // The same text is logged twice, once as an error and once as a plain message.
                restoreSet.logger.logError(Messages.instance.getMessage("NO_FILE_FOUND_CMD", restoreSet.getBackupSet().getDisplayName()));
                restoreSet.logger.logMessage(Messages.instance.getMessage("NO_FILE_FOUND_CMD", restoreSet.getBackupSet().getDisplayName()), "", -1);
            }
        } catch (Exception e)
        {
            reportFailure(e);
        } finally
        {
            done = true;
        }
    }
    
    /**
     * Prints the stack trace and logs the exception message together with its formatted details.
     */
    protected void reportFailure(Throwable ex)
    {
        ex.printStackTrace();
        restoreSet.logger.logError(Messages.instance.getMessage("FAILED_TO_GET_RESTORE_FILE_LIST", ex.getMessage(), ErrorFormatter.format(ex, true)));
    }
    
    protected boolean shouldSkip()
    {
        return false;
    }

    public abstract void loadTree();

    @Override
	public String getDescription()
    {
        return "";
    }
    

    public boolean isFinished()
    {
        return source.isFinished();
    }
}
