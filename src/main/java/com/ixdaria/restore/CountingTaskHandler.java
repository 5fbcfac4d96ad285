/*
 * Holds the backup set and fail-on-error flag so subclasses can build PendingCountTask objects
 * that share them with the handler's download listener.
 */
package com.ixdaria.restore;

public abstract class CountingTaskHandler extends TaskHandler
{

    protected volatile boolean running = false;

    private BackupSetInfo source;

    private boolean failOnError;

    protected CountingTaskHandler(boolean pFailOnError, BackupSetInfo pSource, DownloadListener pContext, CacheLogger pLogger)
    {
        super(pContext, pLogger);
        failOnError = pFailOnError;
        source = pSource;
    }

    protected PendingCountTask createCountTask(ChunkOwner pOwner, ChunkOfferQueue pWaiter)
    {
        // failOnError becomes the task's failIfPending flag, which makes countItems return -1
        // early.
        return new PendingCountTask(pOwner, pWaiter, source, context, failOnError);
    }

}
