package com.ixdaria.sharepoint;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * One restore walk over a path of a SharePoint backup, run by a task that logs to the restore's
 * SharePointContext.
 */
public class RestoreSession2
{
    /**
     * The charset backed-up metadata is read in.
     */
    public static final Charset defaultConfig = StandardCharsets.UTF_8;

    protected final AbstractLoggingTask task;

    protected final String path;

    /**
     * The options the session's SharePoint calls run with.
     */
    protected Object sessionInfo;

    /**
     * The folder the session's temporary files go to (none until one is made).
     */
    protected File dir;

    protected File tempDir;

    public RestoreSession2( AbstractLoggingTask task, String path )
    {
        this.task = task;
        this.path = path;
    }

    public SharePointContext getContext()
    {
        // The task's logger is the context; subclasses narrow the returned type.
        return task.logger;
    }
}
